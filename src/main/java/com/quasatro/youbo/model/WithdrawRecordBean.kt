/*
 * Describes a withdrawal record list; each entry's id, time, status, amount and process type are
 * strings.
 */
package com.quasatro.youbo.model

class WithdrawRecordBean {

    data class Data(
        var id: String = "",
        var add_time: String = "",
        var cash_status: String = "",
        var amount: String = "",
        var process_type: String = ""
    )

    data class MainData(
        var data: List<Data> = listOf()
    )
}
