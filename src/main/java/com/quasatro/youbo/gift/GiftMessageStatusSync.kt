/*
 * Forwards gift status changes to the one registered ChatActivity, which it holds weakly, and runs
 * the update on that activity's UI thread. attach replaces any earlier page. detach clears the
 * reference only if it still points to the same instance, so a late detach from an old page leaves
 * a newer one attached.
 */
package com.quasatro.youbo.gift

import com.quasatro.youbo.ChatActivity
import java.lang.ref.WeakReference

/**
 * 将礼物状态变更（领取/过期等）转发给当前打开的聊天页，刷新列表中的礼物气泡。
 */
object GiftMessageStatusSync {
    private var chatRef: WeakReference<ChatActivity>? = null

    fun attach(chat: ChatActivity) {
        chatRef = WeakReference(chat)
    }

    fun detach(chat: ChatActivity) {
        if (chatRef?.get() === chat) {
            chatRef = null
        }
    }

    fun notify(clientMsgId: String, conversationId: String, status: String) {
        val cId = clientMsgId.trim()
        val stat = status.trim()
        if (cId.isBlank() || stat.isBlank()) return
        val chat = chatRef?.get() ?: return
        val convId = conversationId.trim()
        val current = chat.conversationId?.trim().orEmpty()
        // Drops the update only when both conversation ids are non-blank and differ; a blank id on
        // either side lets it through.
        if (convId.isNotBlank() && current.isNotBlank() && convId != current) return
        chat.runOnUiThread {
            chat.applyGiftOrderStatusToMessage(cId, stat)
        }
    }
}
