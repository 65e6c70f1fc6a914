/*
 * Describes the cart reply: MainData lists Data groups, one for each cart_type, each holding its
 * goods; data is null when absent.
 */
package com.quasatro.youbo.model

class ShopCartBean {

    /**
     * all_cheack is a Boolean on the whole group, set apart from the isCheckItem flag that each
     * item carries.
     */
    data class Data(
        var cart_type_name_img: String = "",
        var all_cheack: Boolean = false,
        var cart_type: String = "",
        var cart_type_name: String = "",
        var goods_list: MutableList<Goods> = ArrayList()
    )

    /**
     * isCheckItem, goods_price_new and province_mo_num are typed values, unlike the string fields,
     * and they default to false and 0.0.
     */
    data class Goods(
        var goods_number: String = "",
        var limited_buy_num: String = "",
        var start_buy_num: String = "",
        var rec_id: String = "",
        var goods_id: String = "",
        var isCheckItem: Boolean = false,
        var goods_price_new: Double = 0.0,
        var goods_attr: String = "",
        var goods_name: String = "",
        var goods_price: String = "",
        var goods_thumb: String = "",
        var market_price: String = "",
        var province_mo_num: Double = 0.0
    )

    data class MainData(
        var data: MutableList<Data>? = null
    )
}
