package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

private fun ChatActivity.showUnreadableFileToast() {
    ToastUtils.showToast(this, "无法读取所选文件", 0)
}

private fun ChatActivity.showCreateMessageFailedToast() {
    ToastUtils.showToast(this, "创建文件消息失败", 0)
}

private fun ChatActivity.addTempMessageAndScroll(tempMessage: Message) {
    // 立即添加临时消息到列表
    addNewMessage(tempMessage)
    // Scrolls if auto-scroll is wanted or the user is already at the bottom.
    if (shouldScrollToBottom() || isUserAtBottom()) {
        recyclerView.scrollToPosition(messageAdapter.itemCount - 1)
    }
}

private fun ChatActivity.replaceTempMessageClientId(tempMessage: Message, realMessage: Message) {
    // 更新消息适配器中的 clientMsgID
    messageAdapter.updateMessageClientId(
        tempMessage.clientMsgID ?: "",
        realMessage.clientMsgID ?: ""
    )

    // 更新loadedMsgKeys：移除临时消息的键，加入真实消息的键
    val oldClientId = tempMessage.clientMsgID
    val newClientId = realMessage.clientMsgID
    // Blank ids are skipped, so loadedMsgKeys never gains or drops an empty key.
    if (!oldClientId.isNullOrBlank()) {
        loadedMsgKeys.remove(oldClientId)
    }
    if (!newClientId.isNullOrBlank()) {
        loadedMsgKeys.add(newClientId)
    }
}

private fun ChatActivity.sendFileMessage(
    realMessage: Message,
    recvUid: String,
    recvGid: String,
) {
    // Shows the file at 0% before the first progress report arrives.
    messageAdapter.updateUploadProgress(realMessage.clientMsgID ?: "", 0)
    OpenIMInitializer.sendMessage(realMessage, recvUid, recvGid, object : OnBase<Message> {
        override fun onError(code: Int, error: String) {
            // 发送失败，显示错误提示并更新消息状态
            ToastUtils.showToast(this@sendFileMessage, "文件发送失败: $error", 0)
            messageAdapter.markMessageFailed(realMessage.clientMsgID ?: "")
        }

        override fun onSuccess(data: Message?) {
            data?.let {
                // 更新消息列表中的临时消息为已发送消息
                val oldClientId = realMessage.clientMsgID ?: ""
                val newClientId = it.clientMsgID ?: ""

                // 首先更新适配器中的消息ID
                if (oldClientId.isNotEmpty() && newClientId.isNotEmpty()) {
                    messageAdapter.updateMessageClientId(oldClientId, newClientId)

                    // 更新loadedMsgKeys中的键
                    loadedMsgKeys.remove(oldClientId)
                    loadedMsgKeys.add(newClientId)
                }

                // 然后替换消息
                messageAdapter.replaceMessageByClientId(newClientId, it)
                if (shouldScrollToBottom()) {
                    recyclerView.scrollToPosition(messageAdapter.itemCount - 1)
                }
            }
        }
    }) { id, progress ->
        try {
            // Progress is clamped to 0..100 and keyed by the message's own id, or by the
            // callback's id if that is null. Errors are swallowed so a progress update cannot
            // break the send.
            messageAdapter.updateUploadProgress(
                realMessage.clientMsgID ?: id,
                progress.toInt().coerceIn(0, 100)
            )
        } catch (_: Exception) {
        }
    }
}

private fun ChatActivity.showFileProcessFailedToast(e: Exception) {
    ToastUtils.showToast(this, "文件处理失败: ${e.message}", 0)
}
