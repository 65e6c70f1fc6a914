package com.quasatro.youbo.model

data class ReturnNewBean(
    var code: String = "",
    var data: List<String> = listOf(),
    var message: String = ""
)
