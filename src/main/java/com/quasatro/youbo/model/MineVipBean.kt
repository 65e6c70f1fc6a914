/*
 * Nested immutable data classes, where MainData pairs one Data record with one Status value.
 */
package com.quasatro.youbo.model

class MineVipBean {
    data class MainData(
        val data: Data,
        val status: Status
    )

    /**
     * Every property is non-null, and only bonus_nub and unread_news are Int while the rest are
     * String.
     */
    data class Data(
        val await_pay_num: String,
        val await_ship_num: String,
        val bonus_nub: Int,
        val headimg: String,
        val id: String,
        val invite_shop_name: String,
        val mobile_phone: String,
        val shipped_num: String,
        val tb_nub: String,
        val unread_news: Int,
        val user_name: String,
        val wx_nick_name: String,
        val chat_id: String,
        val identity: String,
        val wx_headimgurl: String,
        val back_order_num: String
    )
}
