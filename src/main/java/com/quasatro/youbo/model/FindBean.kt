/*
 * MainData wraps a Data with a list of Info posts and a Group of Recommend entries, and also
 * carries its own goods and is_join. Each Info carries writer fields, title and content, a
 * video_url, an img list, an imgsize list and a Goods link holding goods_id and split_money.
 */
package com.quasatro.youbo.model

class FindBean {

    data class Data(
        var info: List<Info> = listOf(),
        var group: Group = Group()
    )

    data class Goods(
        var goods_id: String = "",
        var split_money: String = ""
    )

    data class Group(
        var recommend: List<Recommend> = listOf()
    )

    data class Info(
        var info_id: String = "",
        var writer_head_img: String = "",
        var writer_name: String = "",
        var create_time: String = "",
        var share_num: String = "",
        var goods: Goods = Goods(),
        var title: String = "",
        var content: String = "",
        var img: List<String> = listOf(),
        var imgsize: List<String> = listOf(),
        var video_url: String = ""
    )

    data class MainData(
        var goods: Goods = Goods(),
        var is_join: String = "",
        var data: Data = Data()
    )

    data class Recommend(
        var head_img: String = "",
        var id: String = "",
        var is_join: String = ""
    )
}
