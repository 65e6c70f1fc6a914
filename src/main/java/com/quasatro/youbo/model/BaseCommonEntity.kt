/*
 * Here the top-level type is itself the data class holding status and data, and inside it the
 * nested Status takes precedence over any package-level Status. Data carries html_url, prepay and
 * an OrderList of formatted amounts, all strings.
 */
package com.quasatro.youbo.model

data class BaseCommonEntity(
    var status: Status = Status(),
    var data: Data = Data()
) {

    data class Data(
        var html_url: String = "",
        var orderList: OrderList = OrderList(),
        var prepay: String = ""
    )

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

    data class Status(
        var succeed: Int = 0
    )
}
