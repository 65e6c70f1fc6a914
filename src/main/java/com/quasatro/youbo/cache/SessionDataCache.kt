/*
 * Keeps preloaded conversation lists in memory for the life of the process, one list per user ID.
 */
package com.quasatro.youbo.cache

import io.openim.android.sdk.models.ConversationInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * 进程内会话数据缓存：按登录用户 ID 分开保存预加载的会话列表。
 */
object SessionDataCache {

    private val conversationLists = ConcurrentHashMap<String, List<ConversationInfo>>()

    fun cacheConversationList(userId: String, conversations: List<ConversationInfo>) {
        // The list itself is copied, so later changes to the caller's list do not reach the cache,
        // but the ConversationInfo objects are shared; a repeat call for the same user replaces
        // the earlier list.
        conversationLists[userId] = conversations.toList()
    }

    fun getCachedConversationList(userId: String): List<ConversationInfo>? = conversationLists[userId]
}
