/*
 * Reports a single send to the current conversation. Whichever of success or error arrives ends
 * the flow by calling finishWithForwardResult with the shared counters, since there is no pending
 * count to wait on.
 */
package com.quasatro.youbo.forward

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

/**
 * autoForwardToCurrentConversation 发送到当前会话的回调
 */
class AutoForwardToCurrentCallback(
    private val successCount: Ref.IntRef,
    private val forwardedToCurrentConversation: Ref.BooleanRef,
    private val activity: ForwardMessageActivity,
    private val failCount: Ref.IntRef
) : OnBase<Message> {
    override fun onSuccess(data: Message?) {
        successCount.element++
        forwardedToCurrentConversation.element = true
        activity.lastForwardSuccess.add("发送到当前会话成功")
        activity.finishWithForwardResult(successCount.element, failCount.element, forwardedToCurrentConversation.element)
    }

    override fun onError(code: Int, error: String?) {
        failCount.element++
        activity.lastForwardErrors.add(activity.humanizeError(code, error))
        // This runs after the counter and error list are updated, so the reported result already
        // includes this failure.
        activity.finishWithForwardResult(successCount.element, failCount.element, forwardedToCurrentConversation.element)
    }
}
