/*
 * Takes the SDK's history result and passes the newest message whose content type is not 110 to
 * the callback, as a JSON string built by the adapter. Groups are scanned from the end of the
 * data, and messages from the end of each group. If data is null or no message qualifies, the
 * callback gets null. SDK errors and exceptions thrown during the scan both go to
 * callback.onError.
 */
package com.quasatro.youbo.ui.adapter

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.AdvancedMessage
import io.openim.android.sdk.models.Message

/** 历史消息查询回调 */
class HistoryMessageListener(
    private val callback: ConversationAdapter.MessageCallback,
    private val adapter: ConversationAdapter
) : OnBase<List<AdvancedMessage>> {
    
    override fun onError(code: Int, error: String?) {
        FileLogger.e("ConversationAdapter", "获取历史消息失败: $code, $error")
        callback.onError("获取历史消息失败: $error")
    }

    override fun onSuccess(data: List<AdvancedMessage>?) {
        try {
            if (data != null) {
                // 反转列表，从最新消息开始查找
                val reversedData = data.asReversed()
                
                // 遍历所有消息组
                for (item in reversedData) {
                    val list: MutableList<Message>? = item.messageList
                    if (list != null) {
                        // 在每组消息中也反转，从最新消息开始查找
                        val reversedList = list.asReversed()
                        
                        // 找到第一个非系统消息就返回
                        for (msg in reversedList) {
                            // Example: groups [[a, b], [c of type 110]] are read in the order c,
                            // b, a; c is skipped, so b is returned.
                            if (msg != null && msg.contentType != 110) {
                                val messageJson = adapter.convertMessageToJsonString(msg)
                                FileLogger.i("ConversationAdapter", "找到非系统消息")
                                callback.onSuccess(messageJson)
                                // Returning here keeps the null result below from being sent as
                                // well.
                                return
                            }
                        }
                    }
                }
            }
            
            // 如果没有找到非系统消息
            callback.onSuccess(null)
        } catch (e: Exception) {
            FileLogger.e("ConversationAdapter", "处理历史消息失败: ${e.message}")
            callback.onError("处理历史消息失败: ${e.message}")
        }
    }
}
