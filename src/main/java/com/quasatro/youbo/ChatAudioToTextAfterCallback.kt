/*
 * OpenIM callback for setting read state after audio-to-text: success does nothing, while errors
 * are written to the file log.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

/**
 * 转文字后设置已读状态回调
 */
class ChatAudioToTextAfterCallback : OnBase<String> {
    override fun onSuccess(data: String) {
        // 转文字后设置已读状态成功
    }
    override fun onError(code: Int, error: String?) {
        FileLogger.e("ChatActivity", "转文字后设置已读失败: code=$code, error=$error")
    }
}
