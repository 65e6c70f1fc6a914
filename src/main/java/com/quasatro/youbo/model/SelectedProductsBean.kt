package com.quasatro.youbo.model

class SelectedProductsBean {

    data class Data(
        var iframe: List<String> = listOf(),
        var mid_banner: List<String> = listOf(),
        var default_search: String = "",
        var banner: String = ""
    )

    data class MainData(
        var code: String = "",
        var data: Data = Data()
    )

    data class Time(
        var cat_name: String = "",
        var desc: String = ""
    )
}
