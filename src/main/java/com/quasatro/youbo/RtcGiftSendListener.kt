/*
 * Shows a long toast on the live line screen when a gift's message fails to send; success is
 * ignored.
 */
package com.quasatro.youbo

import android.widget.Toast
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

class RtcGiftSendListener(
    private val activity: RtcLineNativeActivity
) : OnBase<Message> {
    override fun onError(code: Int, error: String?) {
        // Hops to the UI thread and skips activities that are closing.
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                ToastUtils.showToast(activity, "礼物已送出，但消息发送失败", Toast.LENGTH_LONG)
            }
        }
    }

    override fun onSuccess(data: Message?) {
    }
}
