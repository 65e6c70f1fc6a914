package com.quasatro.youbo.model

class ShouYeBean {

    data class Data(
        var banner: List<String> = listOf(),
        var banner_ad: String = "",
        var time: List<Time> = listOf()
    )

    data class MainData(
        var data: Data = Data()
    )

    data class Time(
        var time: Time = Time(),
        var url: String = "",
        var cat_id: String = "",
        var cat_name: String = ""
    )
}
