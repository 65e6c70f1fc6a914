/*
 * Reports the result of updating a conversation's ex field through onResult. On success it also
 * re-fetches the conversation with UpdateConversationExFetchCallback, so listeners receive the
 * stored version.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase

class UpdateConversationExCallback(
    private val conversationID: String,
    private val onResult: ((Boolean) -> Unit)?,
    private val conversationType: Int,
    private val sourceID: String,
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e(
            "OpenIMInitializer",
            "更新会话 ex 失败: id=$conversationID code=$code error=$error",
        )
        onResult?.invoke(false)
    }

    override fun onSuccess(data: String?) {
        FileLogger.i(
            "OpenIMInitializer",
            "更新会话 ex 成功: id=$conversationID data=${data?.take(64)}",
        )
        // Callers are told of success first, so any view they rebuild immediately may still read
        // stale conversation data.
        onResult?.invoke(true)
        // The type and source ID stored at construction identify the conversation, and a failed
        // fetch is only logged.
        OpenIMInitializer.getConversation(
            UpdateConversationExFetchCallback(conversationID),
            conversationType,
            sourceID,
        )
    }
}
