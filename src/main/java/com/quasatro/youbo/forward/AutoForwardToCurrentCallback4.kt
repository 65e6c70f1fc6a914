package com.quasatro.youbo.forward

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

/**
 * autoForwardToCurrentConversation 发送到当前会话的回调
 */
class AutoForwardToCurrentCallback4(
    private val successCount: Ref.IntRef,
    private val forwardedToCurrentConversation: Ref.BooleanRef,
    private val activity: ForwardMessageActivity,
    private val failCount: Ref.IntRef
) : OnBase<Message> {
    override fun onSuccess(data: Message?) {
        successCount.element++
        forwardedToCurrentConversation.element = true
        activity.lastForwardSuccess.add("发送到当前会话成功")
        // Each outcome finishes immediately without a pending count, so this fits only a single
        // send.
        activity.finishWithForwardResult(successCount.element, failCount.element, forwardedToCurrentConversation.element)
    }

    override fun onError(code: Int, error: String?) {
        failCount.element++
        activity.lastForwardErrors.add(activity.humanizeError(code, error))
        // A failure also finishes, and the flag is passed as earlier successes in these shared
        // refs left it.
        activity.finishWithForwardResult(successCount.element, failCount.element, forwardedToCurrentConversation.element)
    }
}
