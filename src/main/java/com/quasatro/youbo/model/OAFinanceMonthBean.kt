/*
 * MainData lists Data rows, each a user_name with team, train, bole and sum rewards stored as
 * strings.
 */
package com.quasatro.youbo.model

class OAFinanceMonthBean {

    data class Data(
        var user_name: String = "",
        var team_reward: String = "",
        var train_reward: String = "",
        var bole_reward: String = "",
        var sum_reward: String = ""
    )

    data class MainData(
        var data: List<Data> = listOf()
    )
}
