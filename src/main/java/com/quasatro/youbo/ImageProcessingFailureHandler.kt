/*
 * Handles an exception from creating or sending an image message: its message is logged and shown
 * in a toast, and the placeholder is marked failed, with an empty ID for a null clientMsgID.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.models.Message

/**
 * 图片处理异常处理类
 */
class ImageProcessingFailureHandler(
    private val e: Exception,
    private val activity: ChatActivity,
    private val tempMessage: Message
) {
    
    fun handle() {
        FileLogger.e("ChatActivity", "图片处理异常: ${e.message}")
        ToastUtils.showToast(activity, "图片处理失败: ${e.message}", 0)
        // 标记消息为失败状态
        activity.messageAdapter.markMessageFailed(tempMessage.clientMsgID ?: "")
    }
}
