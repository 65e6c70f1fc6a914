/*
 * Sends an emoji URL to addCustomEmojiByUrl on the IO dispatcher, then dismisses the progress
 * dialog and reports the result. Only an HTTP success with body code 10000 counts as added and
 * refreshes the list through loadCustomEmojis; any other reply toasts the server msg or a default
 * text, and caught exceptions are logged and toasted.
 */
package com.quasatro.youbo

import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 添加表情到"我的表情"
 */
suspend fun ChatActivity.addEmojiToMyEmojis(emojiUrl: String, progressDialog: AlertDialog) {
    try {
        // 将 URL 放入纯文本请求体中
        val requestBody = emojiUrl.toRequestBody("text/plain".toMediaTypeOrNull())
        val response = withContext(Dispatchers.IO) {
            RetrofitClient.api.addCustomEmojiByUrl(requestBody)
        }
        progressDialog.dismiss()

        if (response.isSuccessful && response.body()?.code == 10000) {
            ToastUtils.showToast(this@addEmojiToMyEmojis, "添加成功", Toast.LENGTH_SHORT)
            // 刷新表情列表
            loadCustomEmojis()
        } else {
            // For an HTTP error reply Retrofit's body() is null, so the default text is shown
            // instead of a server message.
            val message = response.body()?.msg ?: "添加失败"
            ToastUtils.showToast(this@addEmojiToMyEmojis, message, Toast.LENGTH_SHORT)
            Log.e("ChatActivity", "Failed to add emoji: ${response.body()}")
        }
    } catch (e: Exception) {
        progressDialog.dismiss()
        Log.e("ChatActivity", "Error adding emoji to my emojis", e)
        ToastUtils.showToast(this@addEmojiToMyEmojis, "添加表情失败: ${e.message}", Toast.LENGTH_SHORT)
    }
}
