package com.quasatro.youbo.model

class CustomerServiceDetailBean {

    data class BackRate(
        var log_time: String = "",
        var rate: String = "",
        var content: String = ""
    )

    data class Data(
        var back_info: String = "",
        var goods: String = "",
        var back_rate: BackRate = BackRate()
    )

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
