/*
 * Declares a single callback, clikChildCheck, which takes no arguments and returns nothing.
 */
package com.quasatro.youbo.view

interface BuyCarCheckView {
    fun clikChildCheck()
}
