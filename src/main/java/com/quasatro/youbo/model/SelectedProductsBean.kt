/*
 * Describes a product page reply: Data carries iframe and banner ads, mid_banner strings and a
 * default search text.
 */
package com.quasatro.youbo.model

class SelectedProductsBean {

    /**
     * banner is an ArrayList rather than a read-only List, so its contents can be changed after
     * parsing.
     */
    data class Data(
        var iframe: List<BannerAd> = listOf(),
        var mid_banner: List<String> = listOf(),
        var default_search: String = "",
        var banner: ArrayList<BannerAd> = ArrayList()
    )

    data class MainData(
        var code: Int = 0,
        var data: Data = Data()
    )

    data class Time(
        var cat_name: String = "",
        var desc: String = ""
    )
}
