/*
 * Describes a goods listing reply: Data wraps Info, whose goods are Good items with prices,
 * split_money, ghost_count and tags, alongside show_active, active_url and active_logo.
 */
package com.quasatro.youbo.model

class ShouyeRobBean {

    data class Data(
        var info: Info = Info(),
        var show_active: String = "",
        var active_url: String = "",
        var active_logo: String = ""
    )

    /**
     * All prices and counts here, ghost_count included, arrive as strings.
     */
    data class Good(
        var is_onshelf: String = "",
        var id: String = "",
        var split_money: String = "",
        var goods_thumb: String = "",
        var market_price: String = "",
        var promote_price: String = "",
        var shop_price: String = "",
        var ghost_count: String = "",
        var tag: List<String> = listOf(),
        var goods_name: String = ""
    )

    data class Info(
        var goods: List<Good> = listOf()
    )

    data class MainData(
        var data: Data = Data()
    )
}
