/*
 * Wraps another MessageCallback and logs each outcome. A null or empty JSON string is forwarded as
 * null, and any other string is forwarded unchanged. Errors are logged and passed on as they are.
 */
package com.quasatro.youbo.ui.adapter

import com.quasatro.youbo.utils.FileLogger

/** 最后非系统消息回调包装器 */
class LastNonSystemMessageCallback(private val callback: ConversationAdapter.MessageCallback) :
    ConversationAdapter.MessageCallback {
    
    override fun onSuccess(messageJson: String?) {
        if (messageJson != null && messageJson.isNotEmpty()) {
            FileLogger.i("ConversationAdapter", "成功获取到非系统消息")
            callback.onSuccess(messageJson)
        } else {
            FileLogger.i("ConversationAdapter", "未找到非系统消息")
            callback.onSuccess(null)
        }
    }
    
    override fun onError(error: String?) {
        FileLogger.e("ConversationAdapter", "获取非系统消息失败: $error")
        callback.onError(error)
    }
}
