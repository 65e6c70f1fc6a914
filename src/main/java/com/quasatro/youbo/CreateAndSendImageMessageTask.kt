/*
 * Builds an image message from the path held in the shared reference, adds it to the chat, and
 * hands it to the SDK for sending. Every UI change is switched onto Dispatchers.Main. If creation
 * returns null, ImageCreateFailureHandler marks the placeholder tempMessage as failed. If any step
 * throws, ImageProcessingFailureHandler does the same. The send result arrives later in
 * ImageMessageSendCallback.
 */
package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.models.Message

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 创建和发送图片消息任务类
 */
class CreateAndSendImageMessageTask(
    private val realPath: Ref.ObjectRef<String>,
    private val activity: ChatActivity,
    private val tempMessage: Message
) {
    
    /**
     * Must be called from a coroutine; creation and sending stay on the caller's dispatcher, and
     * only the list and toast updates move to the main thread.
     */
    suspend fun run() {
        try {
            FileLogger.d("ChatActivity", "createAndSendImageMessage: 调用OpenIM SDK创建图片消息，路径: ${realPath.element}")
            val imageMessage = OpenIMInitializer.createImageMessageFromFullPath(realPath.element)
            FileLogger.d("ChatActivity", "createAndSendImageMessage: 图片消息创建结果: ${imageMessage != null}")
            if (imageMessage != null) {
                // The created message is added to the list before sendMessage is called, so it is
                // already shown while the send is pending.
                withContext(Dispatchers.Main) {
                    addCreatedImageMessage(activity, tempMessage, imageMessage, realPath)
                }
                // 发送消息
                // 提取 recvID 或 groupID
                val recvUid = if (activity.conversationType == 1) {
                    activity.conversationInfo?.userID
                } else null
                // Type 1 supplies only a user ID and type 3 only a group ID; any other type sends
                // both as null.
                val recvGid = if (activity.conversationType == 3) {
                    activity.conversationInfo?.groupID
                } else null
                FileLogger.d("ChatActivity", "createAndSendImageMessage: 发送参数 conversationType=${activity.conversationType}, recvUid=${recvUid}, recvGid=${recvGid}")
                FileLogger.d("ChatActivity", "createAndSendImageMessage: 开始发送图片消息")
                // The callback gets imageMessage, not tempMessage, so later re-keying and failure
                // marking use the created message's client ID.
                OpenIMInitializer.sendMessage(imageMessage, recvUid, recvGid, ImageMessageSendCallback(realPath, activity, imageMessage))
            } else {
                withContext(Dispatchers.Main) {
                    ImageCreateFailureHandler(activity, tempMessage).handle()
                }
                FileLogger.d("ChatActivity", "createAndSendImageMessage: 创建消息失败，保留临时文件以便显示: ${realPath.element}")
            }
        } catch (e: Exception) {
            // Catches failures from creation, the main-thread switch and sendMessage alike; in
            // every failure path the temporary file is left in place.
            withContext(Dispatchers.Main) {
                ImageProcessingFailureHandler(e, activity, tempMessage).handle()
            }
            FileLogger.d("ChatActivity", "createAndSendImageMessage: 图片处理异常，保留临时文件以便显示: ${realPath.element}")
        }
    }
}
