package com.quasatro.youbo.model

class StartLiveGoodsBean {

    data class Data(
        var goods: List<Good> = listOf(),
        var products: List<String> = listOf()
    )

    data class Good(
        var goods_id: String = "",
        var goods_img: String = "",
        var goods_name: String = "",
        var shop_price: String = ""
    )

    data class MainData(
        var code: Int = 0,
        var data: Data = Data()
    )
}
