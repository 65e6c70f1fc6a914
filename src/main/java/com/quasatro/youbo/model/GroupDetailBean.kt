/*
 * Data holds one post: writer fields, title, content, an img list, an imgsize list, a video_url
 * and a Goods link. It repeats the field names of FindBean.Info and adds information_id, though
 * its Goods is a separate type.
 */
package com.quasatro.youbo.model

class GroupDetailBean {

    data class Data(
        var goods: Goods = Goods(),
        var content: String = "",
        var img: List<String> = listOf(),
        var video_url: String = "",
        var info_id: String = "",
        var share_num: String = "",
        var writer_head_img: String = "",
        var writer_name: String = "",
        var create_time: String = "",
        var title: String = "",
        var information_id: String = "",
        var imgsize: List<String> = listOf()
    )

    data class Goods(
        var goods_id: String = "",
        var split_money: String = ""
    )
}
