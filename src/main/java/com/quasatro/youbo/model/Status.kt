package com.quasatro.youbo.model

/** The state block of the older server's answers: succeed 1 on success, else the error's code and text. */
data class Status(
    var succeed: Int = 0,
    var error_code: String = "",
    var error_desc: String = ""
)
