/*
 * Only logs whether marking a conversation read succeeded, tagging each line with the conversation
 * ID; success data is cut to 64 characters to keep log lines short.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

import kotlin.text.take

/** 标记会话已读回调：只打日志 */
internal class MarkConversationReadCallback(
    private val conversationID: String
) : OnBase<String> {
    override fun onSuccess(data: String?) {
        FileLogger.i(
            "OpenIMInitializer",
            "标记会话已读成功: id=$conversationID data=${data?.take(64)}"
        )
    }

    override fun onError(code: Int, error: String?) {
        FileLogger.e(
            "OpenIMInitializer",
            "标记会话已读失败: id=$conversationID code=$code error=$error"
        )
    }
}
