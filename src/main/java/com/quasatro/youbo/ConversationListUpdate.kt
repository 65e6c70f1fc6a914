/*
 * Applies a prepared, filtered conversation list to the fragment's adapter, then emits the total
 * unread count.
 */
package com.quasatro.youbo

import com.quasatro.youbo.im.ConversationEvents
import io.openim.android.sdk.models.ConversationInfo

/**
 * 会话列表UI更新协程
 *
 * - 设置适配器数据
 * - 发射会话事件（未读总数）
 *
 */
internal class ConversationListUpdate(
    private val fragment: ConversationFragment,
    private val filteredValidData: List<ConversationInfo>,
    private val isManualRefresh: Boolean,
    private val totalUnreadCount: Int
) {
    suspend operator fun invoke() {
        // adapter 尚未初始化时跳过列表更新
        val adapter = try {
            fragment.adapter
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        adapter?.setItems(filteredValidData, isManualRefresh)
        
        ConversationEvents.emitTotalUnread(totalUnreadCount)
    }
}
