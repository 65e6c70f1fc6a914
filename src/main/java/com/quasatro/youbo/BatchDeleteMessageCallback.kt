/*
 * Records one message's deletion result within a batch and shares the counters, success set and
 * progress dialog with every other callback of that batch. Success and failure each update their
 * own count before completedCount, then post a progress message to the UI thread. The post whose
 * captured completed value equals totalCount calls handleBatchDeleteComplete once with the final
 * tallies.
 */
package com.quasatro.youbo

import androidx.appcompat.app.AlertDialog

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

import java.util.concurrent.atomic.AtomicInteger

/**
 * 批量删除消息的回调
 */
class BatchDeleteMessageCallback(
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
        // Every callback adds to this one set from whatever thread reports, so each add holds the
        // set's lock.
        synchronized(successfullyDeletedMessages) {
            successfullyDeletedMessages.add(messageId)
        }
        val currentCompleted = completedCount.incrementAndGet()
        FileLogger.d("ChatActivity", "删除消息成功: messageId=$messageId, 成功数: $currentSuccessCount")
        activity.runOnUiThread {
            progressDialog.setMessage("删除进度: $currentCompleted/$totalCount")
            if (currentCompleted == totalCount) {
                activity.handleBatchDeleteComplete(progressDialog, successCount.get(), failureCount.get(), totalCount, successfullyDeletedMessages)
            }
        }
    }

    override fun onError(code: Int, error: String?) {
        val currentFailureCount = failureCount.incrementAndGet()
        // Because the failure is counted first, failureCount already includes it by the time
        // completedCount reaches totalCount.
        val currentCompleted = completedCount.incrementAndGet()
        FileLogger.e("ChatActivity", "删除消息失败: messageId=$messageId, code=$code, error=$error")
        activity.runOnUiThread {
            progressDialog.setMessage("删除进度: $currentCompleted/$totalCount")
            if (currentCompleted == totalCount) {
                activity.handleBatchDeleteComplete(progressDialog, successCount.get(), failureCount.get(), totalCount, successfullyDeletedMessages)
            }
        }
    }
}
