/*
 * Describes a list of single goods for a shop; data and tag are null when absent, while every
 * other field defaults to an empty string.
 */
package com.quasatro.youbo.model

class ShopManagerSingleBean {

    data class SingleGood(
        var goods_thumb: String = "",
        var promote_price: String = "",
        var shop_price: String = "",
        var split_money: String = "",
        var goods_number: String = "",
        var tag: List<String>? = null,
        var goods_name: String = "",
        var goods_id: String = ""
    )

    data class MainData(
        var data: List<SingleGood>? = null
    )
}
