package com.quasatro.youbo.model

class SerchKeyWordsBean {

    data class MainData(
        var code: String = "",
        var data: List<String> = listOf(),
        var message: String = ""
    )
}
