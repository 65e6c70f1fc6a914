/*
 * Describes share replies: Data bundles goods texts and images, a mini-program path and username,
 * share, long and qrcode images, and an Info card. MainData and MainDataBanner hold the same two
 * fields in the opposite order.
 */
package com.quasatro.youbo.model

class ShareAllBean {

    data class Data(
        var goodsView: GoodsView = GoodsView(),
        var goods_url: String = "",
        var mini_path: String = "",
        var mini_app_username: String = "",
        var share_img: String = "",
        var info: Info = Info(),
        var url: String = "",
        var longimg: String = "",
        var qrcode: String = ""
    )

    data class GoodsView(
        var goods_thumb_img: String = "",
        var goods_name: String = "",
        var desc: String = "",
        var goods_img: String = ""
    )

    data class Info(
        var logo: String = "",
        var name: String = "",
        var desc: String = "",
        var img: String = ""
    )

    data class MainData(
        var data: Data = Data(),
        var status: Status = Status()
    )

    data class MainDataBanner(
        var status: Status = Status(),
        var data: Data = Data()
    )

    /**
     * This nested Status shadows the package-level Status for every class inside ShareAllBean, so
     * error_code is not read by them.
     */
    data class Status(
        var succeed: Int = 0,
        var error_desc: String = ""
    )
}
