/*
 * A secondary membership check that acts only on a definite negative: false switches the activity
 * to non-member mode, true changes nothing, and an error is only logged.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase

// 检查是否在群聊回调（获取群信息成功后使用，失败时也作备用处理）
internal class NonMemberCheckCallback(
    private val activity: ConversationSettingsActivity
) : OnBase<Boolean> {
    override fun onSuccess(inGroup: Boolean) {
        if (!inGroup) {
            activity.enterNonMemberMode()
        }
    }
    override fun onError(code: Int, error: String?) {
        FileLogger.w(activity.TAG, "检查是否在群聊失败: code=$code, error=$error")
    }
}
