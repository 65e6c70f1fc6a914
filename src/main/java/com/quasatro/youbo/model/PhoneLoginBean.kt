package com.quasatro.youbo.model

class PhoneLoginBean {

    data class Data(
        var is_register: Int = 0,
        var tbb_code: String = ""
    )

    data class MainData(
        var status: Status = Status(),
        var data: Data = Data()
    )

    data class Status(
        var succeed: Int = 0
    )
}
