/*
 * Handles a null result from image message creation by logging, showing a toast and marking the
 * placeholder failed, using an empty ID when clientMsgID is null.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.models.Message

/**
 * 图片消息创建失败处理类
 */
class ImageCreateFailureHandler(
    private val activity: ChatActivity,
    private val tempMessage: Message
) {
    
    fun handle() {
        FileLogger.e("ChatActivity", "创建图片消息失败")
        ToastUtils.showToast(activity, "创建图片消息失败", 0)
        // 标记消息为失败状态
        activity.messageAdapter.markMessageFailed(tempMessage.clientMsgID ?: "")
    }
}
