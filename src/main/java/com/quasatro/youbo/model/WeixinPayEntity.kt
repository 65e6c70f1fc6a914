/*
 * Describes a WeChat pay reply: Data pairs an html_url and the order's formatted amounts with a
 * Prepay block of app-pay fields.
 */
package com.quasatro.youbo.model

class WeixinPayEntity {

    data class Data(
        var html_url: String = "",
        var orderList: OrderList = OrderList(),
        var prepay: Prepay = Prepay()
    )

    data class MainData(
        var status: Status = Status(),
        var data: Data = Data()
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

    /**
     * package is a Kotlin keyword, so the property is escaped in backticks; the JVM field name,
     * and with it the JSON key, stays package.
     */
    data class Prepay(
        var `package`: String = "",
        var appid: String = "",
        var partnerid: String = "",
        var prepayid: String = "",
        var noncestr: String = "",
        var timestamp: String = "",
        var sign: String = ""
    )

    /**
     * This nested Status, with only succeed, shadows the package-level Status.
     */
    data class Status(
        var succeed: Int = 0
    )
}
