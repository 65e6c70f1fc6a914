/*
 * Callback for clearing a conversation's messages. On success it logs and shows a toast on the UI
 * thread. When a source ID was given, it then asks OpenIMInitializer for the conversation again
 * and passes the result to ClearConversationRefreshListener.
 */
package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.listener.OnBase

/**
 * 清空消息的回调
 */
class ClearMessagesListener(
    private val activity: ConversationSettingsActivity,
    private val sourceID: String,
    private val id: String
) : OnBase<String> {
    override fun onError(code: Int, error: String) {
        activity.runOnUiThread {
            FileLogger.e(activity.TAG, "清空消息失败: code=$code, error=$error")
            ToastUtils.showToast(activity, "清空失败: $error")
        }
    }

    override fun onSuccess(data: String) {
        activity.runOnUiThread {
            FileLogger.i(activity.TAG, "清空消息成功: conversationID=$id")
            ToastUtils.showToast(activity, "已清空所有消息")
        }
        // An empty sourceID skips the refresh. The refresh call is made on the callback's own
        // thread, not inside runOnUiThread.
        if(sourceID.isNotEmpty()){
            // 获取最新的会话信息
            OpenIMInitializer.getConversation(ClearConversationRefreshListener(activity),activity.conversationType,sourceID)
        }

    }
}
