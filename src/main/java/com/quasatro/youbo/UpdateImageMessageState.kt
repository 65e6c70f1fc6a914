package com.quasatro.youbo

import io.openim.android.sdk.models.Message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ChatActivity.updateImageMessageState(
    message: Message,
    sentMessage: Message,
    imagePath: String
) {
    // The adapter and loadedMsgKeys are updated on the main thread.
    withContext(Dispatchers.Main) {
        // 更新MessageAdapter中的消息状态
        messageAdapter.updateMessageClientId(message.clientMsgID ?: "", sentMessage.clientMsgID ?: "")
        // 更新本地媒体路径
        messageAdapter.setLocalMediaPath(sentMessage.clientMsgID ?: "", imagePath)

        // 更新 loadedMsgKeys 集合，确保新的ID被添加，避免重复加载
        val tempId = message.clientMsgID
        val realId = sentMessage.clientMsgID
        // Swap the temporary ID for the sent one so the message isn't loaded twice; blank IDs are
        // skipped.
        if (!tempId.isNullOrBlank()) loadedMsgKeys.remove(tempId)
        if (!realId.isNullOrBlank()) loadedMsgKeys.add(realId)
    }
}
