package com.quasatro.youbo.model

data class LiveClikBean(
    var code: String = "",
    var message: String = ""
)
