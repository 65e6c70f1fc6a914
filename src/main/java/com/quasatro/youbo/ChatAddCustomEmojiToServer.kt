/*
 * Uploads a multipart emoji part through addCustomEmoji, dismisses the progress dialog when a
 * reply arrives or an exception is caught, then logs and toasts the outcome. A business code of
 * 10000 triggers loadCustomEmojis to refresh the list; otherwise server rejections, HTTP failures
 * and thrown exceptions each get their own message.
 */
package com.quasatro.youbo

import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.utils.ToastUtils

import okhttp3.MultipartBody

/**
 * 调用API添加自定义表情
 */
suspend fun ChatActivity.addCustomEmojiToServer(emojiPart: MultipartBody.Part, progressDialog: AlertDialog) {
    try {
        val response = RetrofitClient.api.addCustomEmoji(emojiPart)
        progressDialog.dismiss()

        if (response.isSuccessful && response.body()?.code == 10000) {
            Log.d("ChatActivity", "Custom emoji added successfully: ${response.body()?.data}")
            ToastUtils.showToast(this@addCustomEmojiToServer, "表情添加成功", Toast.LENGTH_SHORT)
            loadCustomEmojis()
        } else if (response.isSuccessful) {
            val message = response.body()?.msg
            Log.e("ChatActivity", "Failed to add custom emoji: $message")
            ToastUtils.showToast(this@addCustomEmojiToServer, "添加表情失败: $message", Toast.LENGTH_SHORT)
        } else {
            Log.e("ChatActivity", "API call failed: ${response.code()} ${response.message()}")
            ToastUtils.showToast(this@addCustomEmojiToServer, "添加表情失败: ${response.message()}", Toast.LENGTH_SHORT)
        }
    } catch (e: Exception) {
        progressDialog.dismiss()
        Log.e("ChatActivity", "Network error when adding custom emoji", e)
        ToastUtils.showToast(this@addCustomEmojiToServer, "网络错误: ${e.message}", Toast.LENGTH_SHORT)
    }
}
