package com.quasatro.youbo.model

class RealNameListBean {

    data class Data(
        var name: String = "",
        var id_number: String = "",
        var is_set: String = ""
    )

    data class MainData(
        var data: List<Data> = listOf()
    )
}
