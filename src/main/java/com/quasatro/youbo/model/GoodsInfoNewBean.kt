package com.quasatro.youbo.model

class GoodsInfoNewBean {

    data class Attr_goods_info(
        var specification: Specification = Specification(),
        var attr_num: String = ""
    )

    data class BONUS_INFO_ITEM(
        var type_name: String = "",
        var bonus_use_con: String = "",
        var use_start_date: String = "",
        var use_end_date: String = "",
        var type_money: String = "",
        var type_id: String = ""
    )

    data class Data(
        var goods_desc_array: String = "",
        var goods_type: String = "",
        var split_money: String = "",
        var special_buy_status: SpecialBuyStatus = SpecialBuyStatus(),
        var is_onshelf: String = "",
        var chat_id: String = "",
        var img: String = "",
        var goods_id: String = "",
        var market_price: String = "",
        var goods_name: String = "",
        var bonus_info: String = "",
        var manjian: Manjian = Manjian(),
        var goods_service: String = "",
        var supplier_info: String = "",
        var material: String = "",
        var cart_number: Int = 0,
        var promote_price: String = "",
        var shop_price: String = "",
        var ghost_count: String = "",
        var goods_number: String = "",
        var keywords: String = "",
        var noti_info: String = "",
        var mid_banner: List<String> = listOf(),
        var product_specification: String = "",
        var recommend_goods: String = "",
        var goods_video: Goods_video = Goods_video(),
        var limited_buy_num: String = "",
        var start_buy_num: String = "",
        var attr_goods_info: Attr_goods_info = Attr_goods_info(),
        var default_attr_img: String = ""
    )

    data class GoodsServiceBean(
        var name: String = "",
        var explains: String = ""
    )

    data class Goods_video(
        var video_url: String = ""
    )

    data class MainData(
        var code: Int = 0,
        var data: Data = Data(),
        var message: String = "",
        var status: Status = Status()
    )

    data class Manjian(
        var act_type: String = "",
        var act_name: String = "",
        var start_time: String = "",
        var end_time: String = "",
        var rules: String = "",
        var show_name: String = ""
    )

    data class RecommendGood(
        var original_img: String = "",
        var promote_price: String = "",
        var shop_price: String = "",
        var goods_name: String = "",
        var split_money: String = "",
        var market_price: String = "",
        var goods_id: String = ""
    )

    data class SendData(
        var img: String = "",
        var goods_name: String = "",
        var market_price: String = "",
        var goods_id: String = ""
    )

    data class SpecialBuyStatus(
        var allow_buy_time: String = "",
        var now_time: String = "",
        var end_time: String = "",
        var tag_name: List<String> = listOf(),
        var total_count: String = "",
        var sale_count: String = ""
    )

    data class Specification(
        var name: String = "",
        var values: List<Value> = listOf()
    )

    data class Status(
        var succeed: Int = 0
    )

    data class Value(
        var id: String = ""
    )
}
