/*
 * Callback for re-fetching a conversation after its messages are cleared; a failure is written to
 * the file log under the settings activity's tag, with the SDK error code and text.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

/**
 * 清空会话后刷新会话信息的回调
 */
class ClearConversationRefreshListener(private val activity: ConversationSettingsActivity) : OnBase<ConversationInfo> {
    override fun onError(code: Int, error: String) {
        FileLogger.e(activity.TAG, "清空后刷新会话失败: code=$code, error=$error")
    }
    
    override fun onSuccess(info: ConversationInfo?) {
        activity.runOnUiThread {
        }
    }
}
