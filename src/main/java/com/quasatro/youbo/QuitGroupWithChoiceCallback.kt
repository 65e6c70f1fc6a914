/*
 * Calls finishUp once whether the conversation deletion succeeds or fails, so the caller's next
 * step runs either way, and only failures are logged under the activity's TAG.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase

/**
 * 退群后删除群组会话的回调
 */
class QuitGroupWithChoiceCallback(
    private val activity: ConversationSettingsActivity,
    private val finishUp: () -> Unit
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e(activity.TAG, "删除会话失败: code=$code, error=$error")
        finishUp()
    }

    override fun onSuccess(data: String) {
        finishUp()
    }
}
