/*
 * Handles the result of one send to a forward target, without logging. It shares its counters and
 * message lists with the callbacks for the other targets. Both outcomes update the shared state
 * and then call handleConfirmForwardCheckDone with the same references.
 */
package com.quasatro.youbo.forward

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

/**
 * handleConfirmForward 发送消息的回调
 */
class MergeForwardSendCallback(
    private val successCount: Ref.IntRef,
    private val target: ForwardTarget,
    private val activity: ForwardMessageActivity,
    private val forwardedToCurrentConversation: Ref.BooleanRef,
    private val successMessages: MutableList<String>,
    private val pending: Ref.IntRef,
    private val failCount: Ref.IntRef,
    private val errorMessages: MutableList<String>,
    private val totalTasks: Ref.IntRef
) : OnBase<Message> {
    override fun onSuccess(data: Message?) {
        // For example, with current ID p_u7, target userID u7 matches, while u matches neither
        // part.
        successCount.element++
        if (target.conversationID == activity.currentConversationId ||
            (target.userID != null && activity.currentConversationId?.split("_")?.contains(target.userID) == true)
        ) {
            // Set on an exact conversation ID match, or when the current ID has the target userID
            // as one of its underscore-separated parts.
            forwardedToCurrentConversation.element = true
        }
        successMessages.add("发送到 ${target.displayName} 成功")
        // Success and failure both end here, so every send reaches the shared check.
        ForwardMessageActivity.handleConfirmForwardCheckDone(pending, activity, successCount, failCount, successMessages, errorMessages, forwardedToCurrentConversation, totalTasks)
    }

    override fun onError(code: Int, error: String?) {
        // The failure is recorded before the check call, so the shared lists already hold it when
        // the check runs.
        failCount.element++
        errorMessages.add("发送到 ${target.displayName} 失败：${activity.humanizeError(code, error)}")
        ForwardMessageActivity.handleConfirmForwardCheckDone(pending, activity, successCount, failCount, successMessages, errorMessages, forwardedToCurrentConversation, totalTasks)
    }
}
