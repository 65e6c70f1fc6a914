/*
 * Models a push-setup response wrapping group_id, publish_url and an owner with user_name and
 * headimg.
 */
package com.quasatro.youbo.model

class CreateLivePushBean {
    data class MainData(
        val code: Int,
        val data: Data,
        val message: String )

    data class Data(
        val group_id: String,
        val owner: Owner,
        val publish_url: String
    )
    data class Owner(
        val headimg: String,
        val user_name: String
    )

}
