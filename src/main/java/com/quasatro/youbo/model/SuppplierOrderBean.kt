/*
 * Nested immutable data classes describe a supplier order list response. MainData carries a
 * numeric code, a message and a Data payload. Data pairs lastId with a list of Order, and each
 * Order lists its items as OrderGoodsChildBean.
 */
package com.quasatro.youbo.model

class SuppplierOrderBean {

    /**
     * Each price appears twice: as a raw string and as a formatted string. The three fields typed
     * Any can hold a value of any non-null type, so callers must check its type before using it.
     */
    data class Goods(
        val back_status: String,
        val dsf_order_sn: Any,
        val dsf_order_status: Any,
        val formated_goods_price: String,
        val formated_subtotal: String,
        val goods_attr: String,
        val goods_id: String,
        val goods_name: String,
        val goods_number: String,
        val goods_price: String,
        val goods_sn: String,
        val goods_thumb: GoodsThumb,
        val is_back: String,
        val market_price: String,
        val product_id: String,
        val rec_id: String,
        val redirect_url: String,
        val split_money: String,
        val status_back: Any
    )

    /**
     * Amounts, counts and status codes are all stored as strings; only wuliu_shipping_no_sum is an
     * Int.
     */
    data class Order(
        val goods_list: List<OrderGoodsChildBean>,
        val icon: String,
        val order_buyer: String,
        val order_id: String,
        val order_sn: String,
        val order_status: String,
        val order_status_text: String,
        val order_time: String,
        val pay_status: String,
        val pay_status_text: String,
        val shipping_fee: String,
        val shipping_status: String,
        val shipping_status_text: String,
        val shop_name: String,
        val total_fee: String,
        val total_goods_number: String,

        val user_id: String,
        val wuliu_shipping_no_sum: Int
    )

    data class Data(
        val lastId: String,
        val orderList: List<Order>
    )

    data class MainData(
        val data: Data,
        val code: Int,
        val message: String
    )

    data class GoodsThumb(
        val thumb_url: String
    )
}
