/*
 * Describes the phone sign-in reply, which LoginPresenter parses with Gson and passes to the login
 * view when status.succeed matches its success value.
 */
package com.quasatro.youbo.model

class PhoneLoginBean {

    data class Data(
        var wx_headimgurl: String = "",
        var headimg: String = "",
        var wxmp: String = "",
        var imPassword: String = "",
        var imUserId: String = "",
        var wx_nick_name: String = "",
        var user_name: String = "",
        var nick_name: String = "",
        var name: String = "",
        var identity: String = "",
        var phone: String = "",
        var uid: String = "",
        var sid: String = "",
        var is_supplier: String = "",
        var is_register: Int = 0,
        var tbb_code: String = ""
    )

    data class MainData(
        var status: Status = Status(),
        var data: Data = Data()
    )

    /**
     * This nested Status has only succeed and shadows the package-level Status inside
     * PhoneLoginBean; when the status block is absent, succeed stays at its default of 0.
     */
    data class Status(
        var succeed: Int = 0
    )
}
