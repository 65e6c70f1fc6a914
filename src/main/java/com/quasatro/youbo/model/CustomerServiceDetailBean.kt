/*
 * MainData wraps a Data that joins one BackInfo header with the returned goods and a back_rate
 * list of timestamped entries. Every field is a string defaulting to empty, and every list
 * defaults to an empty read-only list.
 */
package com.quasatro.youbo.model

class CustomerServiceDetailBean {

    data class BackRate(
        var log_time: String = "",
        var rate: String = "",
        var content: String = ""
    )

    data class Data(
        var back_info: BackInfo = BackInfo(),
        var goods: List<Good> = listOf(),
        var back_rate: List<BackRate> = listOf()
    )

    data class BackInfo(
        var add_time: String = "",
        var back_sn: String = "",
        var back_reason: String = "",
        var refund_money: String = "",
        var back_type: String = "",
        var status_back: String = "",
        var status_refund: String = ""
    )

    /**
     * Counts here are named back_goods_number and prices back_goods_price.
     */
    data class Good(
        var thumb: String = "",
        var goods_name: String = "",
        var goods_attr: String = "",
        var back_goods_price: String = "",
        var back_goods_number: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )
}
