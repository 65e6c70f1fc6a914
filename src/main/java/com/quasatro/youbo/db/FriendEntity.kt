/*
 * Converts between the Friend model and a flat FriendEntity record, copying scalar fields
 * one-to-one and storing the nested FriendUser as a JSON string through one shared Gson instance.
 * fromModel and toModel mirror each other, except that userID and lastUpdated exist only on the
 * entity.
 */
package com.quasatro.youbo.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.model.FriendUser

/**
 * lastUpdated defaults to the clock at construction, so every fromModel call stamps the current
 * time rather than any value from Friend.
 */
data class FriendEntity(
    val userID: String,                     // 好友用户ID

    val ownerUserID: String,                // 拥有者用户ID（当前用户的ID）

    val remark: String,

    val createTime: Long,

    val addSource: Int,

    val operatorUserID: String,

    val ex: String,

    val friendUserJson: String,             // FriendUser JSON字符串

    val isCompanionPartner: Boolean = false,

    val id2Verified: Boolean = false,

    val friendshipStatus: Boolean = false,

    val lastUpdated: Long = System.currentTimeMillis()
) {
    companion object {
        /**
         * One Gson instance is reused by both conversions.
         */
        private val gson = Gson()
        
        /**
         * userID duplicates friendUser.userID, so it always matches the serialized FriendUser.
         */
        fun fromModel(friend: Friend): FriendEntity {
            return FriendEntity(
                userID = friend.friendUser.userID,
                ownerUserID = friend.ownerUserID,
                remark = friend.remark,
                createTime = friend.createTime,
                addSource = friend.addSource,
                operatorUserID = friend.operatorUserID,
                ex = friend.ex,
                friendUserJson = gson.toJson(friend.friendUser),
                isCompanionPartner = friend.isCompanionPartner,
                id2Verified = friend.id2Verified,
                friendshipStatus = friend.friendshipStatus
            )
        }
        
        fun toModel(entity: FriendEntity): Friend {
            val friendUser = gson.fromJson<FriendUser>(
                entity.friendUserJson,
                object : TypeToken<FriendUser>() {}.type
            )
            
            // friendUser!! throws NullPointerException when the stored JSON parses to null;
            // entity.userID is not read back, since FriendUser carries its own.
            return Friend(
                ownerUserID = entity.ownerUserID,
                remark = entity.remark,
                createTime = entity.createTime,
                addSource = entity.addSource,
                operatorUserID = entity.operatorUserID,
                ex = entity.ex,
                isCompanionPartner = entity.isCompanionPartner,
                id2Verified = entity.id2Verified,
                friendshipStatus = entity.friendshipStatus,
                friendUser = friendUser!!
            )
        }
    }
}
