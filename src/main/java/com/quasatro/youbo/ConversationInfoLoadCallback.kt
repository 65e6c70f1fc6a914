package com.quasatro.youbo

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

        /**
         * Stores the loaded conversation on the activity, then refreshes the UI. Errors are
         * ignored, so earlier activity state stays as it was.
         */
        private class ConversationInfoLoadCallback(private val activity: ChatActivity) : OnBase<ConversationInfo> {
            override fun onSuccess(info: ConversationInfo) {
                activity.conversationInfo = info
                // conversationInfo is already set; if one copy throws, the later fields keep their
                // old values.
                try {
                    activity.conversationId = info.conversationID
                    activity.conversationTitle = info.showName
                    activity.conversationType = info.conversationType
                } catch (_: Exception) {}
                // Views are touched only here; runOnUiThread runs inline when already on the UI
                // thread.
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

            override fun onError(code: Int, error: String?) {
                // 忽略错误
            }
        }
