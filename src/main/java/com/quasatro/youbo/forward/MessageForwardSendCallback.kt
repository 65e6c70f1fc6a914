/*
 * Handles the result of forwarding an existing message to one target. Callbacks for all targets
 * share the same Ref counters, flag and message lists, so each update adds to one running total.
 * On success it decides whether the target is the current conversation and logs it. Both outcomes
 * finish by calling handleConfirmForwardCheckDone with the shared state.
 */
package com.quasatro.youbo.forward

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

/**
 * handleConfirmForward 转发消息的回调
 */
class MessageForwardSendCallback(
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
        // The count rises before the current-conversation test, so it includes targets that are
        // the current conversation.
        successCount.element++
        if (target.conversationID == activity.currentConversationId ||
            (target.userID != null && activity.currentConversationId?.split("_")?.contains(target.userID) == true)
        ) {
            // Either an exact conversation ID match or a current ID that has the target userID as
            // one of its underscore-separated parts counts as the current conversation.
            forwardedToCurrentConversation.element = true
            FileLogger.d("Forward", "转发到当前会话: ${target.displayName}")
        }
        FileLogger.d("Forward", "转发成功: ${target.displayName}")
        successMessages.add("发送到 ${target.displayName} 成功")
        ForwardMessageActivity.handleConfirmForwardCheckDone(pending, activity, successCount, failCount, successMessages, errorMessages, forwardedToCurrentConversation, totalTasks)
    }

    override fun onError(code: Int, error: String?) {
        // The log gets the raw code and error; the user-facing list gets the humanized text,
        // prefixed with the target name.
        failCount.element++
        FileLogger.e("Forward", "转发失败: ${target.displayName}, code=$code, error=$error")
        errorMessages.add("发送到 ${target.displayName} 失败：${activity.humanizeError(code, error)}")
        ForwardMessageActivity.handleConfirmForwardCheckDone(pending, activity, successCount, failCount, successMessages, errorMessages, forwardedToCurrentConversation, totalTasks)
    }
}
