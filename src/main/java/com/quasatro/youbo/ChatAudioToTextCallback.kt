/*
 * OpenIM callback for setting read state when audio-to-text starts: success does nothing, while
 * errors are written to the file log.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

/**
 * 转文字开始时设置已读回调
 */
class ChatAudioToTextCallback : OnBase<String> {
    override fun onSuccess(data: String) {
        // 转文字开始设置已读状态成功
    }

    override fun onError(code: Int, error: String?) {
        FileLogger.e("ChatActivity", "转文字开始设置已读失败: code=$code, error=$error")
    }
}
