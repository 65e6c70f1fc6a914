/*
 * Has the same two fields as LiveClikBean: an Int code and a message.
 */
package com.quasatro.youbo.model

data class NewReturnBean(
    var code: Int = 0,
    var message: String = ""
)
