/*
 * Handles the result of sending a card message to one forward target. Each callback updates
 * counters and message lists that it shares with the callbacks for the other targets. It then
 * passes all of that shared state to handleConfirmForwardCheckDone, which is called from both the
 * success path and the error path.
 */
package com.quasatro.youbo.forward

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

/**
 * handleConfirmForward 发送名片消息的回调
 */
class CardForwardSendCallback(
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
        // For example, with current ID x_u1_u2 and target userID u2, the split gives x, u1 and u2,
        // so the target counts as the current conversation; a userID of u would not match u1.
        successCount.element++
        if (target.conversationID == activity.currentConversationId ||
            (target.userID != null && activity.currentConversationId?.split("_")?.contains(target.userID) == true)
        ) {
            // A match is either the exact conversation ID or a current ID containing the target
            // userID as a whole underscore-delimited segment.
            forwardedToCurrentConversation.element = true
            FileLogger.d("Forward", "发送到当前会话: ${target.displayName}")
        }
        FileLogger.d("Forward", "名片发送成功: ${target.displayName}")
        successMessages.add("发送到 ${target.displayName} 成功")
        ForwardMessageActivity.handleConfirmForwardCheckDone(pending, activity, successCount, failCount, successMessages, errorMessages, forwardedToCurrentConversation, totalTasks)
    }

    override fun onError(code: Int, error: String?) {
        // Each failure is counted and described per target, so the final summary can name every
        // target that failed.
        failCount.element++
        FileLogger.e("Forward", "名片发送失败: ${target.displayName}, code=$code, error=$error")
        errorMessages.add("发送到 ${target.displayName} 失败：${activity.humanizeError(code, error)}")
        ForwardMessageActivity.handleConfirmForwardCheckDone(pending, activity, successCount, failCount, successMessages, errorMessages, forwardedToCurrentConversation, totalTasks)
    }
}
