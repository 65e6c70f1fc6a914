/*
 * OpenIM callback for writing gift state back to a message: success is ignored, while errors go to
 * the file log.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

/**
 * 回写礼物状态到消息的回调
 */
class ChatApplyGiftOrderCallback : OnBase<String> {
    override fun onSuccess(data: String) {
        // 回写成功，不需要额外处理
    }

    override fun onError(code: Int, error: String?) {
        FileLogger.e("ChatActivity", "回写礼物状态失败: code=$code, error=$error")
    }
}
