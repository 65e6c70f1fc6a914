package com.quasatro.youbo.forward

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

/**
 * autoForwardToCurrentConversation 发送到当前会话的回调
 */
class AutoForwardToCurrentCallback2(
    private val successCount: Ref.IntRef,
    private val forwardedToCurrentConversation: Ref.BooleanRef,
    private val activity: ForwardMessageActivity,
    private val failCount: Ref.IntRef
) : OnBase<Message> {
    /**
     * The result is reported on the first callback, with no pending count, so later sends sharing
     * these refs are not awaited.
     */
    override fun onSuccess(data: Message?) {
        successCount.element++
        forwardedToCurrentConversation.element = true
        activity.lastForwardSuccess.add("发送到当前会话成功")
        activity.finishWithForwardResult(successCount.element, failCount.element, forwardedToCurrentConversation.element)
    }

    override fun onError(code: Int, error: String?) {
        failCount.element++
        activity.lastForwardErrors.add(activity.humanizeError(code, error))
        // Even a failure finishes, and the shared flag stays as earlier successes left it.
        activity.finishWithForwardResult(successCount.element, failCount.element, forwardedToCurrentConversation.element)
    }
}
