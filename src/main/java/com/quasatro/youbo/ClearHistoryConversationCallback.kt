/*
 * Receives the result of re-fetching a conversation after its messages are cleared, and holds the
 * settings activity so it can log under its TAG.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

/**
 * 清空消息后刷新会话的回调
 */
class ClearHistoryConversationCallback(
    private val activity: ConversationSettingsActivity
) : OnBase<ConversationInfo> {
    /**
     * A failed refresh is only logged and not shown to the user, because the clear itself has
     * already reported success.
     */
    override fun onError(code: Int, error: String?) {
        FileLogger.e(activity.TAG, "清空后刷新会话失败: code=$code, error=$error")
    }

    override fun onSuccess(info: ConversationInfo?) {
        activity.runOnUiThread {
        }
    }
}
