package com.quasatro.youbo.model

data class ShopPreviewEntity(
    var data: DataBean = DataBean()
) {

    data class DataBean(
        var singleGoods: List<String> = listOf(),
        var brand_group: List<String> = listOf(),
        var storeInfo: StoreInfo = StoreInfo()
    ) {

        class BrandGroupBean

        data class SingleGoodsBean(
            var id: String = "",
            var brand_img: String = "",
            var tag: List<String> = listOf(),
            var goods_name: String = "",
            var goods_img: String = "",
            var goods_thumb: String = "",
            var promote_price: String = "",
            var shop_price: String = "",
            var market_price: String = ""
        )
    }

    data class StoreInfo(
        var shop_headimg: String = "",
        var shop_img: String = "",
        var shop_name: String = "",
        var shop_desc: String = ""
    )
}
