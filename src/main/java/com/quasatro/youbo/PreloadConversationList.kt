package com.quasatro.youbo

import com.quasatro.youbo.cache.SessionDataCache
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger

/**
 * 预加载会话列表：缓存中没有时拉取全部会话并写入 SessionDataCache。
 */
internal fun ChatActivity.preloadConversationList() {
    // Exceptions are only logged; preloading never fails the caller.
    try {
        val currentUserID = OpenIMInitializer.getLoginUserID()
        // Skips the fetch when a list is already cached for this user, so repeated calls cost one
        // lookup.
        if (SessionDataCache.getCachedConversationList(currentUserID) != null) {
            FileLogger.d("ChatActivity", "会话列表已在缓存中，无需预加载")
            return
        }
        OpenIMInitializer.getAllConversationList(
            PreloadConversationListCallback(currentUserID)
        )
    } catch (e: Exception) {
        FileLogger.e("ChatActivity", "预加载会话列表异常: ${e.message}")
    }
}
