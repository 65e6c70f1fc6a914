/*
 * Handles the result of one of several sends to the current conversation, finishing the activity
 * only when the shared pending count reaches zero. All callbacks in the batch hold the same Ref
 * boxes, so their counts add up.
 */
package com.quasatro.youbo.forward

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

/**
 * autoForwardToCurrentConversation 发送到当前会话的回调，pending 归零后才结束
 */
class AutoForwardToCurrentBatchCallback(
    private val successCount: Ref.IntRef,
    private val forwardedToCurrentConversation: Ref.BooleanRef,
    private val activity: ForwardMessageActivity,
    private val pending: Ref.IntRef,
    private val failCount: Ref.IntRef
) : OnBase<Message> {
    override fun onSuccess(data: Message?) {
        successCount.element++
        forwardedToCurrentConversation.element = true
        activity.lastForwardSuccess.add("发送到当前会话成功")
        // With pending at 2, the first result leaves 1 and returns; the second reaches 0 and
        // reports both counts.
        pending.element--
        if (pending.element == 0) {
            activity.finishWithForwardResult(successCount.element, failCount.element, forwardedToCurrentConversation.element)
        }
    }

    override fun onError(code: Int, error: String?) {
        failCount.element++
        pending.element--
        activity.lastForwardErrors.add(activity.humanizeError(code, error))
        if (pending.element == 0) {
            activity.finishWithForwardResult(successCount.element, failCount.element, forwardedToCurrentConversation.element)
        }
    }
}
