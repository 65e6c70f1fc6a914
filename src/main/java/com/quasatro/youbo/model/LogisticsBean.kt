/*
 * MainData lists Data entries, each a time and a context string.
 */
package com.quasatro.youbo.model

class LogisticsBean {

    data class MainData(
        var data: List<Data> = listOf()
    )

    data class Data(
        var time: String = "",
        var context: String = ""
    )
}
