/*
 * MainData holds a nullable list of Data rows, each a user_name and four team and direct shop sums
 * stored as strings.
 */
package com.quasatro.youbo.model

class OADirectTeamBean {

    data class Data(
        var user_name: String = "",
        var team_shops_sum: String = "",
        var team_valid_sum: String = "",
        var direct_shops_sum: String = "",
        var direct_shops_valid_sum: String = ""
    )

    data class MainData(
        var data: List<Data>? = null
    )
}
