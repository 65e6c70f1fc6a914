package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

/**
 * Same as the silent loader, but failures are logged instead of ignored.
 */
private class ConversationInfoLoadLoggingCallback(private val activity: ChatActivity) : OnBase<ConversationInfo> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e("ChatActivity", "获取会话失败，无法应用背景: code=$code, error=$error")
    }

    override fun onSuccess(info: ConversationInfo) {
        activity.conversationInfo = info
        // A throw here skips the remaining field copies; conversationInfo is already assigned.
        try {
            activity.conversationId = info.conversationID
            activity.conversationTitle = info.showName
            activity.conversationType = info.conversationType
        } catch (_: Exception) {}
        // All view work stays on the UI thread, in the order below.
        activity.runOnUiThread {
            // 清除聊天背景
            activity.clearChatBackground()
            
            // 加载群公告
            activity.loadGroupAnnouncementIfNeeded()
            
            // 更新标题
            activity.requestConversationTitleUpdate()
            
            // 会话信息加载完成后，再填充草稿
            activity.fillDraftToInputField()
        }
    }
}
