package com.quasatro.youbo

import com.quasatro.youbo.cache.SessionDataCache
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

/**
 * 预加载会话列表（用于返回前）
 */
internal fun ChatActivity.preloadConversationListForReturn() {
    try {
        // Read once, so the callback caches under the user logged in when the request started.
        val currentUserID = OpenIMInitializer.getLoginUserID()
        
        // Unlike preloadConversationList, this always fetches, refreshing the cache even when a
        // list is already cached.
        OpenIMInitializer.getAllConversationList(object : OnBase<List<ConversationInfo>> {
            override fun onSuccess(data: List<ConversationInfo>) {
                // An empty result is not written, leaving the cache untouched.
                if (data.isNotEmpty()) {
                    // 缓存会话列表
                    SessionDataCache.cacheConversationList(currentUserID, data)
                    FileLogger.d("ChatActivity", "返回前预加载会话列表成功，缓存了 ${data.size} 个会话")
                } else {
                    FileLogger.d("ChatActivity", "返回前预加载会话列表为空")
                }
            }
            
            override fun onError(code: Int, error: String?) {
                // 预加载失败只记录日志
                FileLogger.e("ChatActivity", "返回前预加载会话列表失败: code=$code, error=$error")
            }
        })
    } catch (e: Exception) {
        FileLogger.e("ChatActivity", "返回前预加载会话列表异常: ${e.message}")
    }
}
