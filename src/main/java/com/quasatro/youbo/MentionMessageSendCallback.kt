package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

@Suppress("UNCHECKED_CAST")
class MentionMessageSendCallback(
    private val activity: ChatActivity,
) : OnBase<Message?> {

    override fun onSuccess(data: Message?) {
        // Views are touched only inside runOnUiThread, whatever thread the SDK calls back on.
        activity.runOnUiThread {
            // A null message adds nothing and shows no error.
            if (data != null) {
                FileLogger.d("ChatActivity", "@消息发送成功回调: clientMsgID=${data.clientMsgID}, status=${data.status}, sendTime=${data.sendTime}")
                // Status 2 marks the message as sent
                if (data.status != 2) {
                    data.status = 2
                    FileLogger.d("ChatActivity", "修正消息状态为已发送: clientMsgID=${data.clientMsgID}, status=${data.status}")
                }
                activity.addNewMessage(data)
                // Posted so the scroll check runs after the added message reaches the list.
                activity.recyclerView.post { if (activity.shouldScrollToBottom()) activity.scrollToBottom(true) }
            }
        }
    }

    override fun onError(code: Int, error: String?) {
        activity.runOnUiThread {
            ToastUtils.showToast(activity, friendlySendError(code, error), 0)
            FileLogger.e("ChatActivity", "@消息发送失败: code=$code, message=$error")
        }
    }
}
