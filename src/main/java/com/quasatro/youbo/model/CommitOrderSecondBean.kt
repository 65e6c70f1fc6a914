/*
 * MainData wraps a Data that groups cart_goods into CartGood sections, each with its own goodlist.
 * Alongside these sit the bonus choices, user balance, consignee, real-name state, request_info,
 * money_detail and an error block. Every nested object has defaults, so a part built without
 * arguments reads as empty strings and zeros.
 */
package com.quasatro.youbo.model

class CommitOrderSecondBean {

    data class BonusBean(
        var type_name: String = "",
        var bonus_use_time: String = "",
        var countdown: String = "",
        var bonus_use_con: String = "",
        var type_money: String = "",
        var bonus_id: String = ""
    )
    /**
     * shipping_fee, activity_deduction and preferential_amount are Ints defaulting to 0, while
     * goods_price_sum is a string; goodlist is a mutable ArrayList, so items can be changed in
     * place.
     */
    data class CartGood(
        var cart_type_name_img: String = "",
        var cart_type_name: String = "",
        var shipping_fee: Int = 0,
        var activity_deduction: Int = 0,
        var preferential_amount: Int = 0,
        var goods_price_sum: String = "",
        var goodlist: MutableList<Goodlist> = ArrayList()
    )

    /**
     * All members are non-null types with empty objects or lists as defaults.
     */
    data class Data(
        var bonus: List<BonusBean> = listOf(),
        var user_info: User_info = User_info(),
        var error: Error = Error(),
        var request_info: Request_info = Request_info(),
        var consignee: Consignee = Consignee(),
        var real_name: Real_name = Real_name(),
        var cart_goods: MutableList<CartGood> = ArrayList(),
        var money_detail: Money_detail = Money_detail()
    )

    data class Consignee(
        var consignee: String = "",
        var mobile: String = "",
        var merged_address: String = ""
    )

    data class Money_detail(
        var used_surplus: String = "",
        var tb_formated: String = "",
        var used_bonus_money: String = "",
        var discount_formated: String = ""
    )

    data class Error(
        var error: Int = 0,
        var msg: String = ""
    )

    /**
     * Counts and ids here are strings; province_mo_one is the only Int, defaulting to 0.
     */
    data class Goodlist(
        var rec_id: String = "",
        var goods_thumb: String = "",
        var goods_name: String = "",
        var goods_attr: String = "",
        var goods_number: String = "",
        var formated_market_price: String = "",
        var province_mo_one: Int = 0,
        var formated_goods_price: String = "",
        var notes: String = "",
        var goods_id: String = ""
    )

    /**
     * bonus_id sits beside data rather than inside it.
     */
    data class MainData(
        var data: Data = Data(),
        var bonus_id: String = ""
    )

    /**
     * is_real_name is an Int flag defaulting to 0; name and id_code default to empty.
     */
    data class Real_name(
        var is_real_name: Int = 0,
        var name: String = "",
        var id_code: String = ""
    )

    data class Request_info(
        var rec_id: String = "",
        var address_id: String = "",
        var shipping_id: String = "",
        var order_amount: String = "",
        var tb_id: String = ""
    )

    data class User_info(
        var user_money_formated: String = "",
        var user_money: String = ""
    )
}
