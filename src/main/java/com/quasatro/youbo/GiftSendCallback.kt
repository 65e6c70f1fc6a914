/*
 * Receives the SDK result of sending a gift message; both branches switch to the UI thread, since
 * the activity's list and toasts must be touched there.
 */
package com.quasatro.youbo

import android.widget.Toast
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

/**
 * 礼物发送回调
 */
internal class GiftSendCallback(
    private val activity: ChatActivity
) : OnBase<Message> {
    
    override fun onSuccess(data: Message?) {
        activity.runOnUiThread {
            // On success a null message is ignored; otherwise it is appended, and the list scrolls
            // only if shouldScrollToBottom allows it.
            data?.let {
                // 将发送的礼物消息添加到列表
                activity.addNewMessage(it)
                
                // 需要时滚动到底部
                activity.recyclerView.post {
                    if (activity.shouldScrollToBottom()) {
                        activity.scrollToBottom(true)
                    }
                }
            }
        }
    }
    
    override fun onError(code: Int, error: String?) {
        activity.runOnUiThread {
            ToastUtils.showToast(activity, "礼物已送出，但消息发送失败", Toast.LENGTH_LONG)
        }
    }
}
