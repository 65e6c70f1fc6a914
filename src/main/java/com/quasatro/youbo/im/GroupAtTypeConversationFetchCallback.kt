/*
 * Handles the reply to a conversation re-fetch after a groupAtType change: a failure is only
 * logged with the conversation ID.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

class GroupAtTypeConversationFetchCallback(
    private val conversationID: String,
) : OnBase<ConversationInfo> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e(
            "OpenIMInitializer",
            "拉取最新会话失败: id=$conversationID code=$code error=$error",
        )
    }

    override fun onSuccess(info: ConversationInfo?) {
        // A non-null conversation is broadcast to ConversationEvents as a one-item list, and a
        // null result emits no event.
        info?.let { ConversationEvents.emitChanged(listOf(it)) }
    }
}
