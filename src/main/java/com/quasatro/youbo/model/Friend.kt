/*
 * Friendship record tying an owner's user ID to a nested FriendUser; only its three Boolean flags
 * default to false.
 */
package com.quasatro.youbo.model

data class Friend(
    val ownerUserID: String,
    val remark: String,
    val createTime: Long,
    val addSource: Int,
    val operatorUserID: String,
    val ex: String,
    val isCompanionPartner: Boolean = false,
    val id2Verified: Boolean = false,
    val friendshipStatus: Boolean = false,
    val friendUser: FriendUser
)
