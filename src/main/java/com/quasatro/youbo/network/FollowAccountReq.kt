/*
 * Request body holding one required account string.
 */
package com.quasatro.youbo.network

data class FollowAccountReq(
    val account: String,
)
