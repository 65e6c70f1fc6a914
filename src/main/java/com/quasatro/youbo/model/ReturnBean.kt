/*
 * Describes a general reply that mixes a status block, a code and message, a cart-related Data,
 * and top-level item fields such as id and split_money.
 */
package com.quasatro.youbo.model

class ReturnBean {

    data class Data(
        var bonus_info: String = "",
        var cart_number: Int = 0,
        var goods: List<String> = listOf(),
        var show_active: String = "",
        var active_url: String = "",
        var active_logo: String = ""
    )

    data class MainData(
        var status: Status = Status(),
        var code: Int = 0,
        var data: Data = Data(),
        var message: String = "",
        var id: String = "",
        var is_onshelf: String = "",
        var split_money: String = "",
        var ad_code: String = "",
        var succeed: Int = 0
    )

    /**
     * This nested Status shadows the package-level one inside ReturnBean, so error_code is not
     * read here.
     */
    data class Status(
        var succeed: Int = 0,
        var error_desc: String = ""
    )
}
