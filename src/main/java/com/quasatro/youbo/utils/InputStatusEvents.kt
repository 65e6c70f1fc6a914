package com.quasatro.youbo.utils

import java.util.concurrent.CopyOnWriteArraySet

/** 「对方正在输入」事件：IM 会话监听发出，会话列表订阅（主线程回调） */
object InputStatusEvents {
    private val listeners = CopyOnWriteArraySet<(String, String, Boolean) -> Unit>()

    fun addListener(listener: (conversationID: String, userID: String, typing: Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (String, String, Boolean) -> Unit) {
        listeners.remove(listener)
    }

    fun emit(conversationID: String, userID: String, typing: Boolean) {
        listeners.forEach { runCatching { it(conversationID, userID, typing) } }
    }
}
