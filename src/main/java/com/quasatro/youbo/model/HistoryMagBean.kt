package com.quasatro.youbo.model

class HistoryMagBean {

    /** A saved room message: is_anchor "1" for the anchor's, empty for a viewer's. */
    data class Data(
        var headimg: String = "",
        var is_anchor: String = "",
        var nickname: String = "",
        var message: String = ""
    )

    data class MainData(
        var code: Int = 0,
        var data: List<Data> = listOf()
    )
}
