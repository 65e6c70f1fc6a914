/*
 * Handles the result of changing a conversation's receive option. Failure logs and reports false.
 * Success logs, reports true and then re-fetches the conversation via
 * RecvOptConversationFetchCallback so ConversationEvents carries it.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase

class SetRecvOptCallback(
    private val conversationID: String,
    private val onResult: ((Boolean) -> Unit)?,
    private val conversationType: Int,
    private val sourceID: String,
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e(
            "OpenIMInitializer",
            "设置免打扰失败: id=$conversationID code=$code error=$error",
        )
        onResult?.invoke(false)
    }

    override fun onSuccess(data: String?) {
        FileLogger.i(
            "OpenIMInitializer",
            "设置免打扰成功: id=$conversationID data=${data?.take(64)}",
        )
        // The true result is delivered before the refreshed conversation exists, and a later fetch
        // failure does not revise it.
        onResult?.invoke(true)
        OpenIMInitializer.getConversation(
            RecvOptConversationFetchCallback(conversationID),
            conversationType,
            sourceID,
        )
    }
}
