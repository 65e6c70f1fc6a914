package com.quasatro.youbo

import com.quasatro.youbo.cache.SessionDataCache
import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

        /**
         * Caches the fetched conversation list under userId. Empty results and errors never write
         * to the cache.
         */
        private class PreloadConversationListCallback(private val userId: String) : OnBase<List<ConversationInfo>> {
            override fun onSuccess(data: List<ConversationInfo>) {
                // An empty list is not cached, so any list cached earlier stays.
                if (data.isNotEmpty()) {
                    SessionDataCache.cacheConversationList(userId, data)
                    FileLogger.d("ChatActivity", "预加载会话列表成功，缓存了 ${data.size} 个会话")
                } else {
                    FileLogger.d("ChatActivity", "预加载会话列表为空")
                }
            }

            override fun onError(code: Int, error: String?) {
                FileLogger.e("ChatActivity", "预加载会话列表失败: code=$code, error=$error")
            }
        }
