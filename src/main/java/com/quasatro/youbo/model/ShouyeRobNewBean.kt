/*
 * Describes two replies. BrandMainData lists BrandBean groups, each with its own BrandGood items,
 * while MainData carries Data with a flat Good list, cart_number and the active fields. MainData
 * has the same outer fields as ShopingCarBean.MainData, but its Data holds goods instead of bonus
 * details.
 */
package com.quasatro.youbo.model

class ShouyeRobNewBean {

    data class BrandBean(
        var brand_id: String = "",
        var brand_img: String = "",
        var brand_goods: List<BrandGood> = listOf()
    )

    /** A page of the brand groups (品牌团). */
    data class BrandMainData(
        var data: MutableList<BrandBean> = ArrayList()
    )

    /**
     * BrandGood keeps prices and split_money as strings and has no ghost_count or is_onshelf,
     * unlike Good below.
     */
    data class BrandGood(
        var id: String = "",
        var goods_name: String = "",
        var tag: List<String> = listOf(),
        var goods_thumb: String = "",
        var promote_price: String = "",
        var shop_price: String = "",
        var split_money: String = ""
    )

    data class Data(
        var goods: List<Good> = listOf(),
        var cart_number: Int = 0,
        var show_active: String = "",
        var active_url: String = "",
        var active_logo: String = ""
    )

    /**
     * ghost_count is an Int here, while ShouyeRobBean.Good keeps it as a string, so code that
     * reads both kinds must treat them differently.
     */
    data class Good(
        var id: String = "",
        var goods_thumb: String = "",
        var goods_name: String = "",
        var ghost_count: Int = 0,
        var promote_price: String = "",
        var shop_price: String = "",
        var split_money: String = "",
        var is_onshelf: String = ""
    )
    data class MainData(
        var code: Int = 0,
        var data: Data = Data(),
        var status: Status = Status(),
        var message: String = "",
        var id: String = "",
        var is_onshelf: String = "",
        var split_money: String = "",
        var ad_code: String = ""
    )

    /**
     * This nested Status shadows the package-level Status and has no error_code.
     */
    data class Status(
        var succeed: Int = 0,
        var error_desc: String = ""
    )
}
