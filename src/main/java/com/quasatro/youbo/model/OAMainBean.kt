/*
 * MainData wraps a Data with User_info, Manag and Core blocks. The figures today, month and
 * month_mean and the three _est values are Doubles defaulting to 0.0. The shop counts in Core and
 * all user fields are strings.
 */
package com.quasatro.youbo.model

class OAMainBean {

    data class Core(
        var today: Double = 0.0,
        var today_shops: String = "",
        var month: Double = 0.0,
        var month_mean: Double = 0.0,
        var today_valid_shops: String = "",
        var month_valid_shops: String = ""
    )

    data class Data(
        var user_info: User_info = User_info(),
        var manag: Manag = Manag(),
        var core: Core = Core()
    )

    data class MainData(
        var data: Data = Data()
    )

    data class Manag(
        var today_est: Double = 0.0,
        var month_est: Double = 0.0,
        var all_est: Double = 0.0
    )

    data class User_info(
        var nick_name: String = "",
        var user_name: String = "",
        var headimg: String = "",
        var user_rank: String = ""
    )
}
