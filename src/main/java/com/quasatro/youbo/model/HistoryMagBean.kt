package com.quasatro.youbo.model

class HistoryMagBean {

    data class MainData(
        var code: String = "",
        var data: List<String> = listOf()
    )
}
