/*
 * Handles the result of dissolving group gid. A failure logs and shows the SDK message. A success
 * shows a toast, returns RESULT_OK with exit_to_list set to true, and finishes the settings
 * activity.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.Intent
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase

/**
 * 解散群组的回调
 */
class DissolveGroupCallback(
    private val activity: ConversationSettingsActivity,
    private val gid: String
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e(activity.TAG, "解散群聊失败: code=$code, error=$error")
        // Shows a fixed message when the SDK passes a null error.
        ToastUtils.showToast(activity, error ?: "解散群聊失败")
    }

    override fun onSuccess(data: String) {
        FileLogger.i(activity.TAG, "解散群聊成功: groupID='$gid', data=$data")
        ToastUtils.showToast(activity, "群聊已解散")
        // Uses a new Intent, not the activity's returnIntent, so only exit_to_list reaches the
        // previous screen.
        val resultIntent = Intent()
        resultIntent.putExtra("exit_to_list", true)
        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }
}
