package com.quasatro.youbo.model

class XuanPinBean {

    data class Data(
        var iframe: String = "",
        var category: List<String> = listOf(),
        var cart_number: String = ""
    )

    data class MainData(
        var status: Status = Status(),
        var data: Data = Data()
    )

    data class Status(
        var succeed: Int = 0
    )
}
