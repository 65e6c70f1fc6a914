/*
 * One page of friend wall orders; both list and total may be null.
 */
package com.quasatro.youbo.api

data class FriendWallOrdersData(
    val list: List<FriendWallOrderItem>?,
    val total: Long?,
)
