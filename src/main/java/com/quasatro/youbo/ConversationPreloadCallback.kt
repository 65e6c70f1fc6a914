/*
 * Receives the result of a background conversation-list load for one user, stores a non-empty list
 * in SessionDataCache under that user's ID, and only logs errors and empty results.
 */
package com.quasatro.youbo

import com.quasatro.youbo.cache.SessionDataCache
import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

/**
 * 会话列表预加载回调实现
 */
internal class ConversationPreloadCallback(private val userId: String) :
    OnBase<List<ConversationInfo>> {
    private val TAG = "ChatActivity"

    override fun onError(code: Int, error: String?) {
        FileLogger.e(TAG, "后台预加载会话列表失败: code=$code, error=$error")
    }

    override fun onSuccess(data: List<ConversationInfo>) {
        // An empty list is only logged and is never handed to the cache for this user.
        if (data.isNotEmpty()) {
            // 保存到缓存
            SessionDataCache.cacheConversationList(userId, data)
            FileLogger.d(TAG, "后台预加载会话列表成功，缓存了 ${data.size} 个会话")
        } else {
            FileLogger.d(TAG, "后台预加载会话列表为空")
        }
    }
}
