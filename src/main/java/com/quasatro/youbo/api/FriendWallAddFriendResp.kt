/*
 * Returns a price in cents and a flag; both are non-null.
 */
package com.quasatro.youbo.api

data class FriendWallAddFriendResp(
    val priceCents: Long,
    val becameFriends: Boolean
)
