/*
 * Names a room owner; all three strings default to empty text.
 */
package com.quasatro.youbo.network

data class LiveRoomOwner(
    val userId: String = "",
    val userName: String = "",
    val headImg: String = ""
)
