/*
 * Handles the outcome of clearing one conversation's messages for the settings activity. On
 * success it shows a toast, sets history_cleared on the activity's shared returnIntent with
 * RESULT_OK, and re-fetches the conversation through ClearHistoryConversationCallback when
 * sourceID is set. On failure it logs and shows the SDK error.
 */
package com.quasatro.youbo

import android.app.Activity
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase

/**
 * 清空消息的回调
 */
class ClearMessagesCallback(
    private val activity: ConversationSettingsActivity,
    private val sourceID: String,
    private val id: String
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        // The toast is posted with runOnUiThread, the same way as in onSuccess.
        activity.runOnUiThread {
            FileLogger.e(activity.TAG, "清空消息失败: code=$code, error=$error")
            ToastUtils.showToast(activity, "清空失败: $error")
        }
    }

    override fun onSuccess(data: String) {
        activity.runOnUiThread {
            FileLogger.i(activity.TAG, "清空消息成功: conversationID=$id")
            ToastUtils.showToast(activity, "已清空所有消息")
            
            // 设置结果，通知上一页更新
            activity.returnIntent.putExtra("history_cleared", true)
            activity.setResult(Activity.RESULT_OK, activity.returnIntent)
        }
        
        // 刷新会话信息
        if (sourceID.isNotEmpty()) {
            // This runs outside the UI block, so the fetch starts at once. It uses the activity's
            // conversationType, and an empty sourceID skips it.
            OpenIMInitializer.getConversation(
                ClearHistoryConversationCallback(activity),
                activity.conversationType,
                sourceID
            )
        }
    }
}
