/*
 * Has the same shape as PlayerListBean.MainData but reads only push_server from each data entry.
 */
package com.quasatro.youbo.model

class RetunBean {

    data class Data(
        var push_server: Int = 0
    )

    data class MainData(
        var code: Int = 0,
        var data: List<Data> = listOf(),
        var state: Int = 0,
        var streamId: String = ""
    )
}
