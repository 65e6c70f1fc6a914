/*
 * Describes a selection page reply: Data holds forum categories, banner ads, and goods grouped by
 * category, where each Good lists its GoodsInfo items.
 */
package com.quasatro.youbo.model

class SelectedBean {

    data class Data(
        var forum: List<Forum> = listOf(),
        var goods: List<Good> = listOf(),
        var ad: List<BannerAd> = listOf()
    )

    data class Forum(
        var cate_name: String = "",
        var cate_id: String = "",
        var diamond_ad: String = ""
    )

    /**
     * Each Good is one category group: a cate_name and cate_id with the goods_info items that fall
     * under it.
     */
    data class Good(
        var cate_name: String = "",
        var goods_info: List<GoodsInfo> = listOf(),
        var cate_id: String = ""
    )

    data class GoodsInfo(
        var goods_id: String = "",
        var goods_thumb: String = "",
        var goods_name: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )
}
