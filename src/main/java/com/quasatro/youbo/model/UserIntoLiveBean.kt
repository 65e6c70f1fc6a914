/*
 * Nested data classes mirror a response holding code, message and Data, where Data carries the
 * room's Owner alongside group, follow, url and count fields.
 */
package com.quasatro.youbo.model

class UserIntoLiveBean{

    data class MainData(
        val code: Int,
        val data: Data,
        val message: String
    )

    data class Data(
        val group_id: String,
        val is_follow: Boolean,
        val owner: Owner,
        val url:String,
        val is_stopped: String,
        val member_num: Int,
        val praise_count: String
    )

    data class Owner(
        val headimg: String,
        val owner_id: Int,
        val user_name: String
    )

}
