package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.UserManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置只接受文字消息（在协程中）
 */
suspend fun ConversationSettingsActivity.setOnlyTextChatCoroutine(checked: Boolean, switchOnlyTextChat: com.quasatro.youbo.ui.widget.IosSwitchView) {
    val currentUser = UserManager.getCurrentUser(this@setOnlyTextChatCoroutine)
    // No logged-in user yields an empty token, and then the stored token is left as it was rather
    // than cleared.
    val token = currentUser?.token ?: ""
    if (token.isNotEmpty()) {
        RetrofitClient.setUserToken(token)
    }

    // 同步服务器标记
    val api = RetrofitClient.api
    try {
        val body = hashMapOf<String, Any>(
            "groupId" to groupID,
            "onlyTextChat" to if (checked) 1 else 0
        )
        val resp = api.setGroupOnlyTextChat(body)
        // Success needs both an HTTP 2xx and body code 10000; a missing body counts as failure.
        val ok = resp.isSuccessful && (resp.body()?.code == 10000)
        if (ok) {
            // The local flag changes only after the server confirms, and before the UI is told.
            onlyTextChat = checked
            // UI callbacks are switched to Main because this suspend function may run on another
            // dispatcher.
            withContext(Dispatchers.Main) {
                onlyTextChatUpdated(this@setOnlyTextChatCoroutine, checked, switchOnlyTextChat)
            }
        } else {
            withContext(Dispatchers.Main) {
                onlyTextChatResponseFailed(switchOnlyTextChat, checked, resp)
            }
        }
    } catch (e: Exception) {
        // Any exception, such as a network error, is logged and then handed to the UI handler with
        // the requested state.
        FileLogger.e(TAG, "setOnlyTextChat error: ${e.message}")
        withContext(Dispatchers.Main) {
            onlyTextChatErrorHandled(switchOnlyTextChat, checked, e)
        }
    }
}
