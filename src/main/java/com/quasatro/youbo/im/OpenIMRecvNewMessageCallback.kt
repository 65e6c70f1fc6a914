/*
 * Receives the result of the conversation lookup started for a new message and passes the message
 * on to OpenIMMessageListener.processNewMessage with a boolean flag. On success, FriendUtils first
 * updates the conversation, and the flag is recvMsgOpt == 2. On failure, the error is logged and
 * the flag is false.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.FriendUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

/**
 * 接收消息后获取会话信息的回调
 */
class OpenIMRecvNewMessageCallback(
    private val sourceID: String,
    private val msg: Message,
    private val outer: OpenIMMessageListener
) : OnBase<io.openim.android.sdk.models.ConversationInfo> {
    override fun onError(code: Int, error: String) {
        FileLogger.e("OpenIMInitializer", "获取会话信息失败: sourceID=$sourceID, sessionType=${msg.sessionType}, code=$code, error=$error")
        // 获取会话信息失败时，默认显示通知
        outer.processNewMessage(msg, false)
    }

    override fun onSuccess(data: io.openim.android.sdk.models.ConversationInfo?) {
        // A null conversation counts as option 0, so the flag is false, the same as on the error
        // path.
        val recvMsgOpt = data?.recvMsgOpt ?: 0
        FileLogger.d(
            "OpenIMInitializer",
            "获取会话信息成功: conversationID=${data?.conversationID}, recvMsgOpt=$recvMsgOpt , groupAtType=${data?.groupAtType}"
        )
        // 按需更新会话信息
        data?.let { FriendUtils.updateConversationIfNeeded(it) }
        outer.processNewMessage(msg, recvMsgOpt == 2)
    }
}
