/*
 * Describes a special-topic reply: Data holds a title, banners and goods_list sections, each Goods
 * being a named group of Good items.
 */
package com.quasatro.youbo.model

class SpecialinfoBean {

    data class Data(
        var banner: List<BannerAd> = listOf(),
        var title: String = "",
        var goods_list: List<Goods> = listOf()
    )

    /**
     * org_price stands here where other goods classes in this package carry market_price.
     */
    data class Good(
        var goods_id: String = "",
        var goods_thumb: String = "",
        var goods_name: String = "",
        var shop_price: String = "",
        var org_price: String = "",
        var split_money: String = ""
    )

    data class Goods(
        var name: String = "",
        var goods: List<Good> = listOf()
    )

    data class MainData(
        var data: Data = Data(),
        var status: Status = Status()
    )

    /**
     * The nested Status has only succeed.
     */
    data class Status(
        var succeed: Int = 0
    )
}
