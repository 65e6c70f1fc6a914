/*
 * Holds a sign-in reply: a code and a message around Data with is_register, tbb_code and
 * user_phone.
 */
package com.quasatro.youbo.model

class OneLoginBean {

    data class Data(
        var is_register: Int = 0,
        var tbb_code: String = "",
        var user_phone: String = ""
    )

    data class MainData(
        var code: Int = 0,
        var data: Data = Data(),
        var message: String = ""
    )
}
