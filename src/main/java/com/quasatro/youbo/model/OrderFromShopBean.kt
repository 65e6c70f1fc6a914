/*
 * MainData wraps a code, message and Data, whose orderList holds each shop Order.
 */
package com.quasatro.youbo.model

class OrderFromShopBean {

    data class MainData(
        val `data`: Data,
        val code: Int,
        val message: String
    )

    data class Data(
        val orderList: List<Order>
    )

    /**
     * Amounts, times and ids are strings; only total_count is numeric.
     */
    data class Order(
        val goods_list: MutableList<OrderGoodsChildBean>,
        val total_count:Int,
        val status: String,
        val money_paid: String,
        val order_time: String,
        val order_sn: String,
        val order_id:String,
        val user_name: String
    )



}
