/*
 * A goods entry that ShopBean.Data.top_goods holds; every field, prices included, is a string.
 */
package com.quasatro.youbo.model

data class TopGood(
    var original_img: String = "",
    var goods_name: String = "",
    var promote_price: String = "",
    var shop_price: String = "",
    var split_money: String = "",
    var market_price: String = "",
    var active_info: String = "",
    var goods_id: String = ""
)
