package com.quasatro.youbo

import android.widget.Toast

import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

    private class AudioMessageSendCallback(
        private val activity: ChatActivity,
        private val message: Message
    ) : OnBase<Message> {
        /**
         * A null result leaves the pending local message unchanged.
         */
        override fun onSuccess(data: Message?) {
            activity.runOnUiThread {
                if (data != null) {
                    data.status = 2
                    // The sent copy replaces the local one matched by clientMsgID, with status 2.
                    activity.messageAdapter.replaceMessageByClientId(message.clientMsgID ?: "", data)
                }
            }
        }

        override fun onError(code: Int, error: String?) {
            activity.runOnUiThread {
                // A missing clientMsgID falls back to an empty key; the message is marked status
                // 3.
                activity.messageAdapter.updateMessageStatus(message.clientMsgID ?: "", 3)
                ToastUtils.showToast(activity, "音频" + friendlySendError(code, error), Toast.LENGTH_SHORT)
            }
        }
    }
