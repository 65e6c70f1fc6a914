/*
 * Models a live-room message payload: MainData pairs a sign string with Data, which carries a URL
 * and one Message of room and user fields, member and praise counts, display text and total time.
 */
package com.quasatro.youbo.model

class LiveIMBean {
    data class MainData(
        val data: Data,
        val sign: String
    )

    data class Data(
        val message: Message,
        val url: String
    )

    data class Message(
        val member_num: Int,
        val praise_count: Int,
        val room_id: String,
        val user_id: String,
        val nick_name: String,
        val headimg: String,
        val show_message: String,
        val total_time: Long
    )

}
