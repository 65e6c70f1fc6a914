/*
 * MainData wraps a Data holding headimg, name and wxmp strings, all empty by default.
 */
package com.quasatro.youbo.model

class MineBean {

    data class Data(
        var headimg: String = "",
        var name: String = "",
        var wxmp: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )
}
