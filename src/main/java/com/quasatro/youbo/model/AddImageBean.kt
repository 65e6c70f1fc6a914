package com.quasatro.youbo.model

class AddImageBean {

    /** The address of an uploaded image. */
    data class Data(
        var url: String? = null
    )

    data class MainData(
        var status: Status? = null,
        var data: Data? = null
    )
}
