package com.quasatro.youbo.model

class ShopCartBean {

    data class Data(
        var cart_type_name_img: String = "",
        var all_cheack: String = "",
        var cart_type: Int = 0,
        var cart_type_name: String = "",
        var goods_list: String = ""
    )

    data class Goods(
        var goods_number: String = "",
        var limited_buy_num: String = "",
        var start_buy_num: String = "",
        var rec_id: String = "",
        var goods_id: String = ""
    )

    class MainData
}
