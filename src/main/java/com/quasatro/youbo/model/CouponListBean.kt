/*
 * MainData holds a nullable list of Bonu entries. Each entry describes one bonus through strings
 * such as type_name, type_money and countdown, all defaulting to empty.
 */
package com.quasatro.youbo.model

class CouponListBean {

    data class Bonu(
        var type_name: String = "",
        var bonus_use_time: String = "",
        var countdown: String = "",
        var bonus_use_con: String = "",
        var type_money: String = "",
        var type: String = "",
        var bonus_type: String = ""
    )

    data class MainData(
        var data: List<Bonu>? = null
    )
}
