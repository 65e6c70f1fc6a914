/*
 * Models a status plus a list of balance-change entries.
 */
package com.quasatro.youbo.model

class CurrenBalanceBean {
    data class MainData(
        var data: List<CurrenBalanceBean.Data>,
        var status: Status
    )
    data class Data(
        var change_desc:String,
        var change_time:String,
        var change_type:String,
        var user_money:String
        )
}
