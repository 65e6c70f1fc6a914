package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient

/**
 * Caller chooses the dispatcher; updateRobotSummary runs this on IO.
 */
internal suspend fun fetchGroupRobots(gid: String) = RetrofitClient.api.listGroupRobots(gid)
