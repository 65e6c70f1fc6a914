/*
 * MainData wraps a Data describing one product. Prices are strings, split_money and ghost_count
 * are Ints, and it also holds an img list, a video, a SpecialBuyStatus, specifications and
 * description images. end_time and allow_buy_time appear both on Data and on SpecialBuyStatus.
 * Goods_video and SpecialBuyStatus here are different types from those with the same names in
 * GoodsInfoNewBean.
 */
package com.quasatro.youbo.model

class GoodsDetailBean {

    data class Data(
        var split_money: Int = 0,
        var id: String = "",
        var goods_video: Goods_video = Goods_video(),
        var img: ArrayList<String> = ArrayList(),
        var promote_price: String = "",
        var shop_price: String = "",
        var market_price: String = "",
        var special_buy_status: SpecialBuyStatus = SpecialBuyStatus(),
        var goods_name: String = "",
        var product_specification: List<ProductSpecification> = listOf(),
        var goods_desc_array: List<GoodsDescArray> = listOf(),
        var ghost_count: Int = 0,
        var end_time: String = "",
        var allow_buy_time: String = ""
    )

    data class Goods_video(
        var video_url: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )

    data class SpecialBuyStatus(
        var tag_name: List<String> = listOf(),
        var end_time: String = "",
        var allow_buy_time: String = ""
    )
}
