/*
 * Wraps a non-null conversation from the SDK callback in a one-item list for ConversationEvents;
 * null results and errors are dropped.
 */
package com.quasatro.youbo.im

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

/** 会话变更回调：只转发事件 */
internal class ConversationChangedCallback : OnBase<ConversationInfo?> {
    override fun onSuccess(data: ConversationInfo?) {
        data?.let { ConversationEvents.emitChanged(listOf(it)) }
    }

    override fun onError(code: Int, error: String?) {
        // ignore
    }
}
