/*
 * Receives the SDK's send result for an image message and runs all adapter and view changes on the
 * UI thread. On success, the adapter entry is re-keyed from the created message's client ID to the
 * returned one, and loadedMsgKeys is updated to match. The entry is then replaced with the
 * returned message. On error, the entry is marked failed.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

import kotlin.jvm.internal.Ref

/**
 * 图片消息发送回调类
 */
class ImageMessageSendCallback(
    private val realPath: Ref.ObjectRef<String>,
    private val activity: ChatActivity,
    private val imageMessage: Message
) : OnBase<Message> {
    
    override fun onSuccess(data: Message?) {
        FileLogger.d("ChatActivity", "图片消息发送成功")
        // A null data value only produces the log lines.
        data?.let {
            activity.runOnUiThread {
                // 使用原始消息的ID作为oldClientId，新返回消息的ID作为newClientId
                val oldClientId = imageMessage.clientMsgID ?: ""
                val newClientId = it.clientMsgID ?: ""
                // Re-keying is skipped when either ID is empty, for example when the returned
                // message has a null clientMsgID. The replacement below still runs with that empty
                // ID.
                if (oldClientId.isNotEmpty() && newClientId.isNotEmpty()) {
                    activity.messageAdapter.updateMessageClientId(oldClientId, newClientId)
                    // 更新已加载消息集合
                    activity.loadedMsgKeys.remove(oldClientId)
                    activity.loadedMsgKeys.add(newClientId)
                }
                
                // 使用clientMsgID查找并替换消息
                activity.messageAdapter.replaceMessageByClientId(newClientId, it)
                if (activity.shouldScrollToBottom()) {
                    activity.recyclerView.scrollToPosition(activity.messageAdapter.itemCount - 1)
                }
            }
        }
        FileLogger.d("ChatActivity", "createAndSendImageMessage: 发送成功，保留本地文件: ${realPath.element}")
    }
    
    /**
     * Can be called off the UI thread, so the toast and adapter change are posted to it.
     */
    override fun onError(code: Int, error: String?) {
        activity.runOnUiThread {
            FileLogger.e("ChatActivity", "图片消息发送失败: $error")
            ToastUtils.showToast(activity, "图片发送失败: $error", 0)
            // 标记消息为失败状态
            activity.messageAdapter.markMessageFailed(imageMessage.clientMsgID ?: "")
        }
        FileLogger.d("ChatActivity", "createAndSendImageMessage: 发送失败，保留临时文件以便显示: ${realPath.element}")
    }
}
