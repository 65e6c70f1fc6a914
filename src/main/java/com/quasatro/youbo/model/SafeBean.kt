/*
 * Pairs nickname and mobile_phone with the package-level Status block of the reply.
 */
package com.quasatro.youbo.model

class SafeBean {

    data class Data(
        var nickname: String = "",
        var mobile_phone: String = ""
    )

    data class MainData(
        var data: Data = Data(),
        var status: Status = Status()
    )
}
