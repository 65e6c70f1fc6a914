/*
 * Creates a video message from a local file through the SDK and stores it in the shared reference,
 * where the caller can read it. It then records the file path for the message and appends it to
 * the chat list.
 */
package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.models.Message

import kotlin.jvm.internal.Ref

/**
 * 视频消息添加任务类
 */
class VideoMessageAddTask(
    private val videoMessage: Ref.ObjectRef<Message?>,
    private val realPath: String,
    private val videoMimeType: String,
    private val videoDuration: Int,
    private val thumbnailPath: String?,
    private val activity: ChatActivity
) {
    
    fun run() {
        // Keeps the MIME subtype, so "video/mp4" gives "mp4"; a type without a slash is passed
        // whole.
        val fileType = videoMimeType.substringAfter("/")
        videoMessage.element = OpenIMInitializer.createVideoMessageFromFullPath(
            realPath, 
            fileType, 
            videoDuration.toLong(), 
            thumbnailPath ?: ""
        )
        // When creation returns null, the reference holds null and nothing is added to the list.
        videoMessage.element?.let { message ->
            // 设置消息状态为发送中
            message.status = 1
            // 设置本地媒体文件路径
            activity.messageAdapter.setLocalMediaPath(message.clientMsgID ?: "", realPath)
            // 添加到消息列表
            activity.addNewMessage(message)
            FileLogger.d("ChatActivity", "createAndSendVideoMessage: 视频消息已添加到聊天列表，缩略图路径: $thumbnailPath")
        }
    }
}
