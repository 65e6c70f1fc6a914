/*
 * MainData lists Data rows, each a time with an Estimate and a Balance. Balance repeats Estimate's
 * three reward fields and adds provide_revenue, provide_money and provide_status. All are strings
 * defaulting to empty.
 */
package com.quasatro.youbo.model

class OAFinanceBean {

    data class Balance(
        var mo_train_reward: String = "",
        var mo_team_reward: String = "",
        var mo_bole_reward: String = "",
        var provide_revenue: String = "",
        var provide_money: String = "",
        var provide_status: String = ""
    )

    data class Data(
        var estimate: Estimate = Estimate(),
        var time: String = "",
        var balance: Balance = Balance()
    )

    data class Estimate(
        var mo_train_reward: String = "",
        var mo_team_reward: String = "",
        var mo_bole_reward: String = ""
    )

    data class MainData(
        var data: List<Data> = listOf()
    )
}
