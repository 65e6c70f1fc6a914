/*
 * Handles the result of deleting one message locally as part of a batch. All callbacks in a batch
 * share the same counters, success set, dialog and totalCount, and each has its own messageId.
 * Each result bumps its success or failure count and then completedCount, and posts a progress
 * update to the UI thread. The callback whose completedCount increment returns exactly totalCount
 * passes the final counts and the deleted ids to ChatActivity.handleBatchDeleteComplete. If fewer
 * than totalCount callbacks ever report, that call is never made.
 */
package com.quasatro.youbo

import androidx.appcompat.app.AlertDialog

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

import java.util.concurrent.atomic.AtomicInteger

/**
 * 批量删除本地消息的回调（仅本地）
 */
class BatchDeleteLocalMessageCallback(
    private val successCount: AtomicInteger,
    private val completedCount: AtomicInteger,
    private val messageId: String,
    private val successfullyDeletedMessages: MutableSet<String>,
    private val activity: ChatActivity,
    private val progressDialog: AlertDialog,
    private val totalCount: Int,
    private val failureCount: AtomicInteger
) : OnBase<String> {

    override fun onSuccess(data: String?) {
        val currentSuccessCount = successCount.incrementAndGet()
        // completedCount is bumped after successCount, so the callback reaching totalCount sees
        // every success and failure already counted.
        // The set is shared by all callbacks and passed to the completion handler, so adds are
        // done under its lock.
        synchronized(successfullyDeletedMessages) {
            successfullyDeletedMessages.add(messageId)
        }
        val currentCompleted = completedCount.incrementAndGet()
        FileLogger.d("ChatActivity", "删除本地消息成功: messageId=$messageId, 成功数: $currentSuccessCount")
        // The check uses currentCompleted, captured before posting, rather than a fresh read. With
        // totalCount 3 the increments return 1, 2 and 3, so only the third post finishes the
        // batch, even if the posts run out of order.
        activity.runOnUiThread {
            progressDialog.setMessage("删除进度: $currentCompleted/$totalCount")
            if (currentCompleted == totalCount) {
                activity.handleBatchDeleteComplete(
                    progressDialog,
                    successCount.get(),
                    failureCount.get(),
                    totalCount,
                    successfullyDeletedMessages
                )
            }
        }
    }

    override fun onError(code: Int, error: String?) {
        val currentFailureCount = failureCount.incrementAndGet()
        // Failures never add to the set, so it holds only ids that were deleted.
        val currentCompleted = completedCount.incrementAndGet()
        FileLogger.e("ChatActivity", "删除本地消息失败: messageId=$messageId, code=$code, error=$error")
        activity.runOnUiThread {
            progressDialog.setMessage("删除进度: $currentCompleted/$totalCount")
            if (currentCompleted == totalCount) {
                activity.handleBatchDeleteComplete(
                    progressDialog,
                    successCount.get(),
                    failureCount.get(),
                    totalCount,
                    successfullyDeletedMessages
                )
            }
        }
    }
}
