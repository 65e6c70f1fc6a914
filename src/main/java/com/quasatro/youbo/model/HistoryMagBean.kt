package com.quasatro.youbo.model

class HistoryMagBean {

    data class MainData(
        var code: Int = 0,
        var data: List<String> = listOf()
    )
}
