/*
 * Describes a shop preview reply: DataBean carries the store header in StoreInfo, the brand_group
 * entries and a mutable list of single goods. Unlike most replies here, the outer class is itself
 * the data class that holds data.
 */
package com.quasatro.youbo.model

data class ShopPreviewEntity(
    var data: DataBean = DataBean()
) {

    data class DataBean(
        var singleGoods: MutableList<SingleGoodsBean> = ArrayList(),
        var brand_group: List<BrandGroupBean> = listOf(),
        var storeInfo: StoreInfo = StoreInfo()
    ) {

        data class BrandGroupBean(
            var brand_id: String = "",
            var brand_img: String = ""
        )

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

    /**
     * StoreInfo sits on ShopPreviewEntity, not inside DataBean, yet DataBean can name it directly
     * because a nested class sees the other nested classes of its outer class.
     */
    data class StoreInfo(
        var shop_headimg: String = "",
        var shop_img: String = "",
        var shop_name: String = "",
        var shop_desc: String = ""
    )
}
