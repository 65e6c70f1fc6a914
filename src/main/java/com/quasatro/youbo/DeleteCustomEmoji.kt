/*
 * Sends a delete request for one custom emoji by id, closes the caller's progress dialog, and
 * reports the outcome with a log entry and a toast; on success it also reloads the emoji list.
 */
package com.quasatro.youbo

import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.CustomEmoji
import com.quasatro.youbo.network.DeleteEmojiReq
import com.quasatro.youbo.utils.ToastUtils

/**
 * 删除自定义表情的网络请求
 */
suspend fun ChatActivity.deleteCustomEmoji(customEmoji: CustomEmoji, progressDialog: AlertDialog) {
    try {
        val request = DeleteEmojiReq(customEmoji.id)

        val response = RetrofitClient.api.deleteCustomEmoji(request)

        // The dialog is dismissed before the response is inspected, so it closes on every path
        // that does not throw; the catch block closes it when an exception is thrown.
        progressDialog.dismiss()

        if (response.isSuccessful) {
            // 检查响应体
            val body = response.body()
            // Only body code 10000 counts as success; an HTTP 2xx with another code or a null body
            // shows the body message, which prints as null when absent.
            if (body?.code == 10000) {
                Log.d("ChatActivity", "Custom emoji deleted successfully")
                ToastUtils.showToast(
                    this@deleteCustomEmoji,
                    "表情删除成功",
                    0
                )
                // 重新加载表情列表
                loadCustomEmojis()
            } else {
                Log.e("ChatActivity", "Failed to delete custom emoji: ${body?.msg}")
                ToastUtils.showToast(
                    this@deleteCustomEmoji,
                    "删除表情失败: ${body?.msg}",
                    0
                )
            }
        } else {
            Log.e("ChatActivity", "API call failed: ${response.code()} ${response.message()}")
            ToastUtils.showToast(this@deleteCustomEmoji, "删除表情失败: ${response.message()}", 0)
        }
    } catch (e: Exception) {
        progressDialog.dismiss()
        Log.e("ChatActivity", "Network error when deleting custom emoji", e)
        ToastUtils.showToast(this@deleteCustomEmoji, "网络错误: ${e.message}", 0)
    }
}
