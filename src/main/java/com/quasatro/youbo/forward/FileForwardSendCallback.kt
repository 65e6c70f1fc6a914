/*
 * Handles the result of sending a file message to one forward target, sharing its counters, flag
 * and message lists with the callbacks for the other targets. Success records whether the target
 * is the current conversation. Both outcomes end in handleConfirmForwardCheckDone with the same
 * shared references.
 */
package com.quasatro.youbo.forward

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import kotlin.jvm.internal.Ref

/**
 * handleConfirmForward 发送文件消息的回调
 */
class FileForwardSendCallback(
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
        // If both the target conversationID and the current ID are null, the first check already
        // matches. A null current ID on its own makes the split check false.
        successCount.element++
        if (target.conversationID == activity.currentConversationId) {
            // Both branches set the same flag: an exact conversation ID match, or else a current
            // ID that has the target userID as one of its underscore-separated parts.
            forwardedToCurrentConversation.element = true
        } else if (target.userID != null && activity.currentConversationId?.split("_")?.contains(target.userID) == true) {
            forwardedToCurrentConversation.element = true
        }
        FileLogger.d("Forward", "文件发送成功: ${target.displayName}")
        successMessages.add("发送到 ${target.displayName} 成功")
        ForwardMessageActivity.handleConfirmForwardCheckDone(pending, activity, successCount, failCount, successMessages, errorMessages, forwardedToCurrentConversation, totalTasks)
    }

    override fun onError(code: Int, error: String?) {
        // The log gets the raw code and error, while the stored message uses the humanized text
        // for display.
        failCount.element++
        FileLogger.e("Forward", "文件发送失败: ${target.displayName}, code=$code, error=$error")
        errorMessages.add("发送到 ${target.displayName} 失败：${activity.humanizeError(code, error)}")
        ForwardMessageActivity.handleConfirmForwardCheckDone(pending, activity, successCount, failCount, successMessages, errorMessages, forwardedToCurrentConversation, totalTasks)
    }
}
