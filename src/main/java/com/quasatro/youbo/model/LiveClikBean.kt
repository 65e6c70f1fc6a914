/*
 * Carries an Int code, default 0, and a message string.
 */
package com.quasatro.youbo.model

data class LiveClikBean(
    var code: Int = 0,
    var message: String = ""
)
