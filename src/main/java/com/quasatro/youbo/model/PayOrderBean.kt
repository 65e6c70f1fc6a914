/*
 * Describes a pay-order reply: Data pairs the order's formatted amounts in OrderList with a prepay
 * string, both empty when absent.
 */
package com.quasatro.youbo.model

class PayOrderBean {

    data class Data(
        var orderList: OrderList = OrderList(),
        var prepay: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )

    /**
     * Each formated_ field is kept as a string, so an amount must be parsed before any arithmetic.
     */
    data class OrderList(
        var order_sn: String = "",
        var formated_goods_amount: String = "",
        var formated_shipping_fee: String = "",
        var formated_surplus: String = "",
        var formated_discount: String = "",
        var formated_tb_money: String = "",
        var formated_bonus: String = "",
        var formated_order_amount: String = ""
    )
}
