/*
 * MainData wraps a Data with a bonus_id and a User_info of headimgurl, nickname and mobile_phone,
 * all strings.
 */
package com.quasatro.youbo.model

class GiveFiveBean {

    data class Data(
        var user_info: User_info = User_info(),
        var bonus_id: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )

    data class User_info(
        var headimgurl: String = "",
        var nickname: String = "",
        var mobile_phone: String = ""
    )
}
