/*
 * Describes a home page reply: banners, a nullable mutable banner_ad list, and Time entries that
 * each carry a time, a url and a category.
 */
package com.quasatro.youbo.model

class ShouYeBean {

    data class Data(
        var banner: List<BannerAd> = listOf(),
        var banner_ad: MutableList<BannerAd>? = null,
        var time: List<Time> = listOf()
    )

    data class MainData(
        var data: Data = Data()
    )

    data class Time(
        var time: String = "",
        var url: String = "",
        var cat_id: String = "",
        var cat_name: String = ""
    )
}
