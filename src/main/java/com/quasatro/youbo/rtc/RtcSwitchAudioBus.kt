/*
 * Holds one listener at a time; register replaces any earlier owner, and unregister clears it only
 * for that same owner, so a stale owner cannot remove a newer listener.
 */
package com.quasatro.youbo.rtc

/**
 * 收到新的房间号时，通知当前注册的监听者。
 */
object RtcSwitchAudioBus {
    private var listener: ((String) -> Unit)? = null
    private var currentOwner: Any? = null

    fun register(owner: Any, callback: (String) -> Unit) {
        currentOwner = owner
        listener = callback
    }

    fun unregister(owner: Any) {
        if (currentOwner !== owner) return
        currentOwner = null
        listener = null
    }

    fun onIncoming(roomId: String) {
        if (roomId.isBlank()) return
        listener?.invoke(roomId)
    }
}
