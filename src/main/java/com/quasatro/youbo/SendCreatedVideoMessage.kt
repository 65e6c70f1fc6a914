/*
 * Takes an already created video message from a shared reference, sets its adapter status to 1 and
 * progress to 0, and queues it for background sending. The format sent is the MIME subtype, so
 * video/mp4 gives mp4. A null thumbnail is sent as an empty string. The AI companion flag can be
 * set only in type 1 conversations.
 */
package com.quasatro.youbo

import android.widget.Toast
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserPresenceManager
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

internal fun sendCreatedVideoMessage(
    activity: ChatActivity,
    videoMessage: Ref.ObjectRef<Message?>,
    realPath: String,
    videoMimeType: String,
    videoDuration: Int,
    thumbnailPath: String?
) {
        if (videoMessage.element != null) {
                // 确定接收者ID
                val receiverID = if (activity.conversationType == 1) {
                        // Only conversation type 1 gets a receiver ID.
                        activity.conversationInfo?.userID
                } else {
                        null
                }
                // Only type 3 gets a group ID, so any other type sends neither a receiver nor a
                // group.
                val groupID = if (activity.conversationType == 3) {
                        activity.conversationInfo?.groupID
                } else {
                        null
                }
                
                // 更新消息状态，并设置初始进度为0
                activity.messageAdapter.updateMessageStatus(videoMessage.element!!.clientMsgID ?: "", 1)
                activity.messageAdapter.updateUploadProgress(videoMessage.element!!.clientMsgID ?: "", 0)
                
                // 从MIME类型中取出视频格式
                val format = videoMimeType.substringAfter("/")
                
                // 缩略图为空时传空字符串
                val thumbnailUrl = thumbnailPath ?: ""
                
                // 使用VideoBackgroundSender处理后续逻辑
                OpenIMInitializer.VideoBackgroundSender.enqueue(
                    clientMsgId = videoMessage.element!!.clientMsgID ?: "",
                    videoLocalPath = realPath,
                    videoFormat = format,
                    videoDuration = videoDuration.toLong(),
                    thumbnailUrl = thumbnailUrl,
                    recvID = receiverID,
                    groupID = groupID,
                    isAiCompanion = activity.conversationType == 1 && UserPresenceManager.isAiCompanion(activity.conversationInfo?.userID)
                )
        } else {
                // An empty reference skips the status update and the send entirely.
                ToastUtils.showToast(activity, "创建视频消息失败", Toast.LENGTH_SHORT)
        }
}
