package com.quasatro.youbo.model

class CommitOrderSecondBean {

    class BonusBean

    data class CartGood(
        var cart_type_name_img: String = "",
        var cart_type_name: String = "",
        var shipping_fee: Int = 0,
        var activity_deduction: Int = 0,
        var preferential_amount: Int = 0,
        var goods_price_sum: String = "",
        var goodlist: Goodlist = Goodlist()
    )

    data class Data(
        var bonus: List<BonusBean> = listOf(),
        var user_info: User_info = User_info(),
        var error: Error = Error(),
        var request_info: Request_info = Request_info(),
        var consignee: String = "",
        var real_name: Real_name = Real_name(),
        var cart_goods: String = ""
    )

    data class Error(
        var error: Int = 0,
        var msg: String = ""
    )

    data class Goodlist(
        var rec_id: String = "",
        var goods_thumb: String = "",
        var goods_name: String = "",
        var goods_attr: String = "",
        var goods_number: String = "",
        var formated_market_price: String = "",
        var province_mo_one: Int = 0,
        var formated_goods_price: String = "",
        var notes: String = ""
    )

    data class MainData(
        var data: Data = Data(),
        var bonus_id: String = ""
    )

    data class Real_name(
        var is_real_name: Int = 0
    )

    data class Request_info(
        var rec_id: String = ""
    )

    data class User_info(
        var user_money_formated: String = ""
    )
}
