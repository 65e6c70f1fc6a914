package com.quasatro.youbo.model

class SelectedBean {

    data class Data(
        var forum: List<Forum> = listOf(),
        var goods: List<Good> = listOf(),
        var ad: List<String> = listOf()
    )

    data class Forum(
        var cate_name: String = "",
        var cate_id: String = "",
        var diamond_ad: String = ""
    )

    data class Good(
        var cate_name: String = "",
        var goods_info: GoodsInfo = GoodsInfo(),
        var cate_id: String = ""
    )

    data class GoodsInfo(
        var goods_id: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )
}
