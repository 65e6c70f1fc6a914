/*
 * Declares an empty model class with no fields or nested types.
 */
package com.quasatro.youbo.model

class LiveStartBean {
}
