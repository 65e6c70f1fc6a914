/*
 * Declares the suspend reads, writes and deletes on the cached conversation table, keyed by
 * conversationID, plus a Flow of the whole list for observers.
 */
package com.quasatro.youbo.db

import kotlinx.coroutines.flow.Flow

/** The conversation list cache table; ConversationDao_Impl holds the SQL. */
interface ConversationDao {
    suspend fun insertConversation(conversation: ConversationEntity)

    suspend fun insertConversations(conversations: List<ConversationEntity>)

    suspend fun getAllConversations(): List<ConversationEntity>

    fun getAllConversationsFlow(): Flow<List<ConversationEntity>>

    suspend fun getConversationById(conversationID: String): ConversationEntity?

    suspend fun deleteAllConversations()

    suspend fun deleteConversation(conversationID: String)

    suspend fun updateConversationTime(conversationID: String, updateTime: Long)
}
