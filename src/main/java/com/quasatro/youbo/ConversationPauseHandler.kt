/*
 * Suspend function run when the chat pauses. It stores or clears the current conversation's draft
 * and marks the conversation read. For a group chat it then resets the group @ type after 100 ms.
 * A failure in the first step returns early, so the reset is skipped.
 */
package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger

import kotlinx.coroutines.delay

suspend fun handleConversationPause(activity: ChatActivity, currentCid: String?, draftText: String) {
    try {
        if (currentCid.isNullOrEmpty()) return
        // A draft of only "@" counts as empty and is cleared.
        if (draftText.isNotEmpty() && draftText != "@") {
            FileLogger.d("ChatActivity", "Activity暂停(异步)，保存草稿: $currentCid")
            OpenIMInitializer.setConversationDraft(currentCid, draftText)
        } else {
            FileLogger.d("ChatActivity", "Activity暂停(异步)，清空草稿: $currentCid")
            OpenIMInitializer.setConversationDraft(currentCid, "")
        }
        FileLogger.d("ChatActivity", "Activity暂停(异步)，标记会话已读: $currentCid")
        OpenIMInitializer.markConversationRead(currentCid)
    } catch (e: Exception) {
        FileLogger.e("ChatActivity", "onPause 异步操作异常: ${e.message}")
        return
    }

    // 群聊：稍作延迟后重置会话的群 @ 类型
    try {
        val (chatType, targetId) = activity.resolveSessionTypeAndSourceID(currentCid ?: "")
        if (chatType == 3 && targetId.isNotBlank()) {
            delay(100)
            OpenIMInitializer.resetConversationGroupAtType(currentCid ?: "", chatType, targetId, null)
        }
    } catch (_: Exception) {}
}
