/*
 * Models a shop goods response: MainData wraps a code, a message and one Data, whose goods_list
 * holds a Goods entry per item beside summary fields.
 */
package com.quasatro.youbo.model

class LiveShopBean {
    data class MainData(
        val data: Data,
        val code: Int,
        val message: String
    )
    data class Data(
        val goods_list: List<Goods>,
        val goods_off_shelf: String,
        val goods_on_sale: String,
        val goods_on_sale_sum: String,
        val goods_off_shelf_sum: String,
        val add_url: String
    )
    data class Goods(
        val ghost_count: Int,
        val goods_id: String,
        val goods_name: String,
        val goods_number: Int,
        val goods_thumb: String,
        val shop_price: String,
        val edit_goods: String
    )
}
