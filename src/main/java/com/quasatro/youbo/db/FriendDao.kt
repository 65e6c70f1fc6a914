/*
 * Declares the suspend reads, writes and deletes on the cached friends table, keyed by userID,
 * plus a Flow of the whole table for observers.
 */
package com.quasatro.youbo.db

import kotlinx.coroutines.flow.Flow

/** The friends cache table; FriendDao_Impl holds the SQL. */
interface FriendDao {
    suspend fun insertFriend(friend: FriendEntity)

    suspend fun insertFriends(friends: List<FriendEntity>)

    suspend fun deleteFriend(friend: FriendEntity)

    suspend fun getAllFriends(): List<FriendEntity>

    fun getAllFriendsFlow(): Flow<List<FriendEntity>>

    suspend fun getFriendByUserID(userID: String): FriendEntity?

    suspend fun deleteAllFriends()

    suspend fun deleteFriendByUserID(userID: String)
}
