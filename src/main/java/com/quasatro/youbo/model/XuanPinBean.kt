/*
 * Describes a reply with nullable iframe banners, category id and name pairs, and cart_number kept
 * as a string.
 */
package com.quasatro.youbo.model

class XuanPinBean {

    data class Data(
        var iframe: List<BannerAd>? = null,
        var category: List<Category> = listOf(),
        var cart_number: String = ""
    )

    data class Category(
        var id: String = "",
        var name: String = ""
    )

    data class MainData(
        var status: Status = Status(),
        var data: Data = Data()
    )

    data class Status(
        var succeed: Int = 0
    )
}
