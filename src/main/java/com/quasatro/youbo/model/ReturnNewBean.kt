/*
 * A reply with a code, a message and a list of strings as data.
 */
package com.quasatro.youbo.model

data class ReturnNewBean(
    var code: Int = 0,
    var data: List<String> = listOf(),
    var message: String = ""
)
