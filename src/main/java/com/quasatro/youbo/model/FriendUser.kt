/*
 * Immutable value holding one friend's profile, presence and sharing flags.
 */
package com.quasatro.youbo.model

/**
 * Omitted trailing parameters default to userType 1, zero presence values, empty strings and both
 * sharing flags true.
 */
data class FriendUser(
    val userID: String,
    val nickname: String,
    val faceURL: String,
    val ex: String,
    val createTime: Long,
    val appMangerLevel: Int,
    val globalRecvMsgOpt: Int,
    val remarkName: String,
    val userType: Int = 1,
    val onlineStatus: Int = 0,
    val lastPlatformId: Int = 0,
    val lastOnlineTime: Long = 0L,
    val deviceBrand: String = "",
    val constellation: String = "",
    val showOnlineStatusToFriends: Boolean = true,
    val showDeviceBrandToFriends: Boolean = true
)
