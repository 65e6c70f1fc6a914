/*
 * Describes an order list reply: MainData wraps Data, whose orderList holds Order entries with
 * shop details, totals, statuses and a goods_list of OrderGoodsChildBean rows.
 */
package com.quasatro.youbo.model

class OrdersBean {

    data class Data(
        var orderList: List<Order> = listOf()
    )

    data class MainData(
        var data: Data = Data()
    )

    /**
     * Amounts and counts arrive as strings; only wuliu_shipping_no_sum is an Int, and it defaults
     * to 0.
     */
    data class Order(
        var shop_name: String = "",
        var total_goods_number: String = "",
        var total_fee: String = "",
        var shipping_fee: String = "",
        var icon: String = "",
        var goods_list: List<OrderGoodsChildBean> = listOf(),
        var order_id: String = "",
        var order_buyer: String = "",
        var order_status: String = "",
        var shipping_status: String = "",
        var pay_status: String = "",
        var order_sn: String = "",
        var wuliu_shipping_no_sum: Int = 0
    )
}
