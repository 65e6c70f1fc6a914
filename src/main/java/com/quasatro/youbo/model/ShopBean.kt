/*
 * Describes a shop profile reply: a supplier image and company texts, the shop's TopGood list, and
 * zhizhao entries that each pair a name with an img.
 */
package com.quasatro.youbo.model

class ShopBean {

    data class Data(
        var supplier_img: String = "",
        var company_name: String = "",
        var certification: String = "",
        var corporateIntro: String = "",
        var top_goods: List<TopGood> = listOf(),
        var zhizhao: List<Zhizhao> = listOf()
    )

    data class MainData(
        var code: Int = 0,
        var data: Data = Data()
    )

    data class Zhizhao(
        var name: String = "",
        var img: String = ""
    )
}
