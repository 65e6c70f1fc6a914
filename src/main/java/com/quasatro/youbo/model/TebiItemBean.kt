/*
 * Describes a tb record list reply; each Tb entry carries tb_money, type_name, start and end
 * times, and order_id, all as strings.
 */
package com.quasatro.youbo.model

class TebiItemBean {

    data class Data(
        var tb: List<Tb> = listOf()
    )

    data class MainData(
        var data: Data = Data()
    )

    data class Tb(
        var tb_money: String = "",
        var type_name: String = "",
        var start_time: String = "",
        var end_time: String = "",
        var order_id: String = ""
    )
}
