package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase

/**
 * Failures are only written to the log. Success needs no action.
 */
private class VoiceReadStatusCallback : OnBase<String> {
    override fun onError(code: Int, error: String) {
        FileLogger.e(
            "ChatActivity",
            "设置语音已读失败: code=$code, error=$error"
        )
    }

    override fun onSuccess(data: String) {
    }
}
