/*
 * Reports the outcome of one image forward send to one target, in the same way as
 * ForwardSendCallback. It adds to the batch's shared Ref counters, flag and message lists, then
 * hands all of them to ForwardMessageActivity.checkDone. Only the log text marks the send as an
 * image.
 */
package com.quasatro.youbo.forward

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

class ImageForwardSendCallback(
    private val successCount: Ref.IntRef,
    private val target: ForwardTarget,
    private val activity: ForwardMessageActivity,
    private val forwardedToCurrentConversation: Ref.BooleanRef,
    private val successMessages: MutableList<String>,
    private val pending: Ref.IntRef,
    private val failCount: Ref.IntRef,
    private val errorMessages: MutableList<String>,
    private val totalTasks: Ref.IntRef,
) : OnBase<Message> {
    override fun onSuccess(data: Message?) {
        // Counted before the current-conversation check, so every success counts even when the
        // target is not the open conversation.
        successCount.element++
        val isCurrent = target.conversationID == activity.currentConversationId ||
                (target.userID != null && activity.currentConversationId?.split("_")?.contains(target.userID) == true)
        // True on an exact conversation id match, or when the current conversation id contains the
        // target's user id as a whole underscore-delimited part.
        if (isCurrent) {
            forwardedToCurrentConversation.element = true
            FileLogger.d("Forward", "发送到当前会话: ${target.displayName}")
        }
        FileLogger.d("Forward", "图片发送成功: ${target.displayName}")
        successMessages.add("发送到 ${target.displayName} 成功")
        ForwardMessageActivity.checkDone(
            pending, activity, successCount, failCount,
            successMessages, errorMessages, forwardedToCurrentConversation, totalTasks
        )
    }

    override fun onError(code: Int, error: String?) {
        failCount.element++
        FileLogger.e("Forward", "图片发送失败: ${target.displayName}, code=$code, error=$error")
        // The stored text names the target and the humanized error, so the shared list can be
        // shown without the raw code.
        errorMessages.add("发送到 ${target.displayName} 失败：${activity.humanizeError(code, error)}")
        // Reached on the error path too, so every finished send lets checkDone see the updated
        // totals, whichever way it ended.
        ForwardMessageActivity.checkDone(
            pending, activity, successCount, failCount,
            successMessages, errorMessages, forwardedToCurrentConversation, totalTasks
        )
    }
}
