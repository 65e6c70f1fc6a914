package com.quasatro.youbo.model

class SpecialinfoBean {

    data class Data(
        var banner: String = "",
        var title: String = "",
        var goods_list: List<String> = listOf()
    )

    data class Good(
        var goods: List<Goods> = listOf(),
        var goods_id: String = "",
        var goods_thumb: String = "",
        var goods_name: String = "",
        var shop_price: String = "",
        var org_price: String = "",
        var split_money: String = ""
    )

    class Goods

    data class MainData(
        var data: Data = Data(),
        var status: Status = Status()
    )

    data class Status(
        var succeed: Int = 0
    )
}
