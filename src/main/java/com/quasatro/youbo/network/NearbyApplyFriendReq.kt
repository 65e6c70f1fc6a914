/*
 * Carries a target user id plus an optional remark that defaults to null.
 */
package com.quasatro.youbo.network

data class NearbyApplyFriendReq(
    val toUserId: Long,
    val remark: String? = null
)
