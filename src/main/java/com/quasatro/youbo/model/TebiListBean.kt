/*
 * Describes a reply with three string totals under tb: unused, inactive and expired.
 */
package com.quasatro.youbo.model

class TebiListBean {

    data class MainData(
        var data: Data = Data()
    )

    data class Data(
        var tb: Tb = Tb()
    )

    data class Tb(
        var unused: String = "",
        var inactive: String = "",
        var expired: String = ""
    )
}
