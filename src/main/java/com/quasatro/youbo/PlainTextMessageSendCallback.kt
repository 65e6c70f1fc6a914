package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

@Suppress("UNCHECKED_CAST")
class PlainTextMessageSendCallback(
    private val activity: ChatActivity,
) : OnBase<Message?> {

    /**
     * Same flow as the mention and quote callbacks; only the log text differs.
     */
    override fun onSuccess(data: Message?) {
        activity.runOnUiThread {
            if (data != null) {
                FileLogger.d(
                    "ChatActivity",
                    "普通文本消息发送成功回调: clientMsgID=${data.clientMsgID}, status=${data.status}, sendTime=${data.sendTime}",
                )
                // Status 2 marks the message as sent
                if (data.status != 2) {
                    // Forced locally so the added item shows as sent even when the callback
                    // reports another status.
                    data.status = 2
                    FileLogger.d(
                        "ChatActivity",
                        "修正消息状态为已发送: clientMsgID=${data.clientMsgID}, status=${data.status}",
                    )
                }
                activity.addNewMessage(data)
                activity.recyclerView.post {
                    if (activity.shouldScrollToBottom()) activity.scrollToBottom(true)
                }
            }
        }
    }

    override fun onError(code: Int, error: String?) {
        activity.runOnUiThread {
            ToastUtils.showToast(activity, friendlySendError(code, error), 0)
            FileLogger.e("ChatActivity", "消息发送失败: code=$code, message=$error")
        }
    }
}
