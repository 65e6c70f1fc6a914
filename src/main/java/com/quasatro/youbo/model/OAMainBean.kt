package com.quasatro.youbo.model

class OAMainBean {

    data class Core(
        var today: String = "",
        var today_shops: String = "",
        var month: String = "",
        var month_mean: String = "",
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
        var today_est: String = "",
        var month_est: String = "",
        var all_est: String = ""
    )

    data class User_info(
        var nick_name: String = "",
        var user_name: String = "",
        var headimg: String = "",
        var user_rank: String = ""
    )
}
