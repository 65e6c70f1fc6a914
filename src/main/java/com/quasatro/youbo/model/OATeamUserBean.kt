/*
 * MainData holds a nullable Data of three Int sums, each paired with a _target Int, all 0 by
 * default.
 */
package com.quasatro.youbo.model

class OATeamUserBean {

    data class MainData(
        var data: Data? = null
    )

    data class Data(
        var manage_sum: Int = 0,
        var manage_sum_target: Int = 0,
        var all_manage_sum: Int = 0,
        var all_manage_sum_target: Int = 0,
        var shops_reach_sum: Int = 0,
        var shops_reach_sum_target: Int = 0
    )
}
