package com.quasatro.youbo.model

class StartLiveGoodsBean {

    /** goods: the live's goods on shelf; products: the chosen goods not on shelf yet. */
    data class Data(
        var goods: List<Good> = listOf(),
        var products: List<ChooseGoodsBean.Product> = listOf()
    )

    data class Good(
        var goods_id: Int = 0,
        var goods_img: String = "",
        var goods_name: String = "",
        var promote_price: String = "",
        var goods_number: Int = 0,
        var shop_price: String = "",
        var total_price: Double = 0.0
    )

    data class MainData(
        var code: Int = 0,
        var data: Data = Data()
    )
}
