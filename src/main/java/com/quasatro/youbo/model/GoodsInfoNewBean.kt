/*
 * MainData wraps a Data describing one product, together with a code, a message and a Status whose
 * succeed defaults to 0. Data gathers prices, images, specifications and attribute info,
 * bonus_info coupons, manjian entries, services, a supplier with top goods, materials, recommended
 * goods and a video. Each of these has its own nested type with empty defaults. Inside this class,
 * Status, Goods_video and SpecialBuyStatus mean the nested types, which take precedence over any
 * package-level types of the same names.
 */
package com.quasatro.youbo.model

class GoodsInfoNewBean {

    /**
     * attr_num is a String-to-String map and the only nullable field in this class, null by
     * default, so callers must check it before use.
     */
    data class Attr_goods_info(
        var specification: List<Specification> = listOf(),
        var attr_num: Map<String, String>? = null
    )

    data class BONUS_INFO_ITEM(
        var show_name: String = "",
        var is_have: String = "",
        var type_name: String = "",
        var bonus_use_con: String = "",
        var use_start_date: String = "",
        var use_end_date: String = "",
        var type_money: String = "",
        var type_id: String = ""
    )

    /**
     * bonus_info and mid_banner are ArrayLists, while the other lists are read-only Lists.
     * cart_number is an Int, whereas counts such as goods_number, ghost_count, limited_buy_num and
     * start_buy_num are strings.
     */
    data class Data(
        var goods_desc_array: List<GoodsDescArray> = listOf(),
        var goods_type: String = "",
        var split_money: String = "",
        var special_buy_status: SpecialBuyStatus = SpecialBuyStatus(),
        var is_onshelf: String = "",
        var chat_id: String = "",
        var img: List<Img> = listOf(),
        var goods_id: String = "",
        var market_price: String = "",
        var goods_name: String = "",
        var bonus_info: ArrayList<BONUS_INFO_ITEM> = ArrayList(),
        var manjian: List<Manjian> = listOf(),
        var goods_service: List<GoodsServiceBean> = listOf(),
        var supplier_info: SupplierInfo = SupplierInfo(),
        var material: List<Material> = listOf(),
        var cart_number: Int = 0,
        var promote_price: String = "",
        var shop_price: String = "",
        var ghost_count: String = "",
        var goods_number: String = "",
        var keywords: String = "",
        var noti_info: String = "",
        var mid_banner: ArrayList<BannerAd> = ArrayList(),
        var product_specification: List<ProductSpecification> = listOf(),
        var recommend_goods: List<RecommendGood> = listOf(),
        var goods_video: Goods_video = Goods_video(),
        var limited_buy_num: String = "",
        var start_buy_num: String = "",
        var attr_goods_info: Attr_goods_info = Attr_goods_info(),
        var default_attr_img: String = ""
    )

    data class Img(
        var thumb_url: String = ""
    )

    data class SupplierInfo(
        var supplier_id: String = "",
        var supplier_img: String = "",
        var supplier_name: String = "",
        var top_goods: List<TopGood> = listOf()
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

    /**
     * isInfoShare is the only Boolean, defaulting to false; rules and the times are strings.
     */
    data class Manjian(
        var isInfoShare: Boolean = false,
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

    /**
     * Repeats four Data fields under the same names and types: img, goods_id, market_price and
     * goods_name.
     */
    data class SendData(
        var img: List<Img> = listOf(),
        var goods_id: String = "",
        var market_price: String = "",
        var goods_name: String = ""
    )

    /**
     * Unlike GoodsDetailBean.SpecialBuyStatus, this one also carries now_time, total_count and
     * sale_count, all strings.
     */
    data class SpecialBuyStatus(
        var allow_buy_time: String = "",
        var now_time: String = "",
        var end_time: String = "",
        var tag_name: List<String> = listOf(),
        var total_count: String = "",
        var sale_count: String = ""
    )

    /**
     * Each Specification is a named group whose values list its options, and each Value carries
     * its own price, thumbnail, label and id.
     */
    data class Specification(
        var name: String = "",
        var values: List<Value> = listOf()
    )

    data class Status(
        var succeed: Int = 0
    )

    data class Value(
        var price: String = "",
        var goods_attr_thumb: String = "",
        var label: String = "",
        var id: String = ""
    )
}
