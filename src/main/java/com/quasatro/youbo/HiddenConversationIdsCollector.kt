/*
 * Returns the IDs of the given conversations that FriendUtils reports as hidden, checking each one
 * in turn.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.FriendUtils
import io.openim.android.sdk.models.ConversationInfo

/**
 * 收集隐藏会话ID协程
 *
 * 检测并记录列表中哪些会话是隐藏的。
 *
 */
internal class HiddenConversationIdsCollector(
    private val validData: List<ConversationInfo>
) {
    suspend operator fun invoke(): Set<String> {
        val hiddenConversationIds = mutableSetOf<String>()
        
        for (conversation in validData) {
            try {
                // A null conversation ID is queried and stored as an empty string.
                val isHidden = FriendUtils.isConversationHidden(conversation.conversationID ?: "")
                if (isHidden) {
                    hiddenConversationIds.add(conversation.conversationID ?: "")
                }
            } catch (e: Exception) {
                // A failed lookup is logged and that conversation counts as not hidden, so the
                // loop continues.
                FileLogger.e("ConversationUpdate", "查询会话隐藏状态失败: ${e.message}")
            }
        }
        
        return hiddenConversationIds
    }
}
