/*
 * Wraps one message with the sender's nick_name, headimg, an is_anchor flag and show_message text.
 */
package com.quasatro.youbo.model

class CustomMsg {
    data class MainData(
        var data: CustomMsg.MESSAGE
    )
    data class MESSAGE(
        var headimg: String,
        var is_anchor: Boolean,
        var nick_name: String,
        var show_message: String
    )

}
