/*
 * Wraps a caller's send callback for one outgoing message and relays each of its three outcomes. A
 * failure is logged, turned into a display text and forwarded with the original code. Progress is
 * passed on tagged with the message's client ID. A success first queues an avatar refresh for an
 * open ChatActivity, then forwards the sent message. The receiver IDs and message are kept for
 * logging and lookups, and the wrapped callback and progress listener may both be null.
 */
package com.quasatro.youbo.im

import android.os.Handler
import android.os.Looper
import com.quasatro.youbo.ChatActivity
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.Message

/**
 * 发送消息回调包装器
 */
class SendMessageCallback(
    private val recvUid: String?,
    private val recvGid: String?,
    private val message: Message,
    private val callback: OnBase<Message>?,
    private val externalOnProgress: ((String, Long) -> Unit)?
) : OnMsgSendCallback {
    
    /**
     * The SDK's own error text is used only for codes with no branch, since every listed code maps
     * to a fixed string. The chosen text is then swapped for a generic network notice when
     * OpenIMInitializer.isNetworkErrorString accepts it.
     */
    override fun onError(code: Int, error: String?) {
        FileLogger.e("OpenIMInitializer", "发送消息失败: code=$code, error=$error")
        
        // 根据错误码处理特定错误类型
        val processedError: String = when (code) {
            20006 -> {
                // 对方不是您的好友或将您拉黑
                FileLogger.e("OpenIMInitializer", "对方不是您的好友或将您拉黑")
                "对方不是您的好友或将您拉黑"
            }
            10204 -> {
                // 合并消息不支持转发到当前会话
                FileLogger.e("OpenIMInitializer", "合并消息不支持转发到当前会话")
                "合并消息不支持转发到当前会话"
            }
            // The result is always the same network text here, and the substring check only adds
            // diagnostic log lines.
            10002 -> {
                // 可能是JSON解析错误或网络响应问题
                FileLogger.e("OpenIMInitializer", "错误代码10002分析: 这通常表示JSON解析错误或网络响应格式问题")
                // 检查错误信息是否包含JSON相关错误
                if (error != null && error.contains("unexpected end of JSON input")) {
                    FileLogger.e("OpenIMInitializer", "JSON解析错误: 服务器返回了空响应或不完整的JSON数据")
                    FileLogger.e("OpenIMInitializer", "可能原因: 1)网络连接中断 2)服务器内部错误 3)参数格式不正确")
                }
                "网络连接异常，请稍后重试"
            }
            1203 -> {
                // 您已不在该群聊
                FileLogger.e("OpenIMInitializer", "您已经不在该群聊")
                "您已经不在该群聊"
            }
            1204 -> {
                // 该群组已解散
                FileLogger.e("OpenIMInitializer", "该群聊已解散")
                "该群聊已解散"
            }
            1403 -> {
                // 用户被禁言
                FileLogger.e("OpenIMInitializer", "群主设置了禁言")
                "群主设置了禁言"
            }
            1302 -> {
                // 对方已将您拉黑
                FileLogger.e("OpenIMInitializer", "对方已将您拉黑")
                "对方已将您拉黑"
            }
            1303 -> {
                // 对方不是您的好友
                FileLogger.e("OpenIMInitializer", "对方不是您的好友")
                "对方不是您的好友"
            }
            else -> {
                // 其他错误，尝试清理数字代码
                val cleaned = error?.replace(Regex("[0-9\\s]+"), "")?.trim()
                // Stripping also removes spaces between words, so "bad request 400" becomes
                // "badrequest". An error of only digits and spaces, such as "404 ", cleans to
                // empty, so the raw "404 " is kept. A null error falls back to the default text.
                val result: String = when {
                    cleaned != null && cleaned.isNotEmpty() -> cleaned
                    error != null -> error
                    else -> "发送消息失败"
                }
                FileLogger.e("OpenIMInitializer", "其他错误代码: $code, 错误信息: $result")
                result
            }
        }
        
        // 网络错误信息替换为统一的提示文本
        val finalError = if (OpenIMInitializer.isNetworkErrorString(processedError)) {
            "网络连接异常, 请检查网络连接状态"
        } else {
            processedError
        }
        
        FileLogger.e("OpenIMInitializer", "发送失败时的参数: recvUid=$recvUid, recvGid=$recvGid, clientMsgID=${message.clientMsgID}")
        // The original code is passed on, so callers can still branch on it while showing the
        // translated text.
        callback?.onError(code, finalError)
    }
    
    /**
     * A null clientMsgID is reported as an empty string, so the listener always gets a non-null
     * ID. An exception thrown by the listener is logged and kept from leaving onProgress.
     */
    override fun onProgress(progress: Long) {
        // 统一 clientMsgID 为非 null
        val finalClientMsgID = message.clientMsgID ?: ""
        FileLogger.d("OpenIMInitializer", "发送消息进度: progress=$progress")
        try {
            externalOnProgress?.invoke(finalClientMsgID, progress)
        } catch (e: Exception) {
            FileLogger.w("OpenIMInitializer", "进度回调抛出异常: ${e.message}")
        }
    }
    
    /**
     * The avatar update happens only when OpenIMInitializer's current activity is a ChatActivity
     * and the logged-in user has a non-empty face URL.
     */
    override fun onSuccess(data: Message) {
        FileLogger.i("OpenIMInitializer", "发送消息成功: clientMsgID=${data.clientMsgID}, status=${data.status}, sendTime=${data.sendTime}")
        
        // 发送成功后，立即更新消息头像
        // 如果消息是自己发送的，使用当前登录用户的头像
        try {
            val activity = OpenIMInitializer.currentActivity
            if (activity is ChatActivity) {
                val currentUser = UserManager.getCurrentUser(OpenIMInitializer.application)
                if (currentUser != null && !currentUser.faceURL.isNullOrEmpty()) {
                    // 在主线程中更新UI
                    Handler(Looper.getMainLooper()).post {
                        try {
                            if (activity is ChatActivity) {
                            val existingMessage = activity.messageAdapter.getMessageByClientId(data.clientMsgID ?: "")
                            // The update is skipped when the client ID is not in the adapter or
                            // the stored sender differs from the current account.
                            if (existingMessage != null && existingMessage.sendID == currentUser.account) {
                                activity.messageAdapter.updateMessageAvatar(data.clientMsgID ?: "", currentUser.faceURL)
                                FileLogger.d("OpenIMInitializer", "发送成功后已更新头像: clientMsgID=${data.clientMsgID}, faceURL=${currentUser.faceURL}")
                            }
                            }
                        } catch (e: Exception) {
                            FileLogger.w("OpenIMInitializer", "更新消息头像失败: ${e.message}")
                        }
                    }
                } else {
                    FileLogger.w("OpenIMInitializer", "无法更新头像: 用户信息为空或头像URL为空")
                }
            }
        } catch (e: Exception) {
            FileLogger.w("OpenIMInitializer", "更新消息头像异常: ${e.message}")
        }
        
        // Reached even if the avatar step threw, because both try blocks catch Exception, so the
        // caller always learns of the success.
        callback?.onSuccess(data)
    }
}
