/*
 * Holds one global connecting flag and notifies registered listeners on the main thread when it
 * changes. Updates and the initial push to a new listener are both posted to the main looper, so
 * they run in posting order.
 */
package com.quasatro.youbo.im

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArraySet

// 全局 IM "连接中" 状态：状态变化时在主线程通知所有监听者。
object ImConnectionStatus {
    interface Listener {
        fun onConnectingChanged(connecting: Boolean)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var connecting: Boolean = false
        private set

    fun showConnecting() = set(true)
    fun hideConnecting() = set(false)

    private fun set(value: Boolean) {
        mainHandler.post {
            // The check runs inside the posted block, on the main thread, so of two quick
            // set(true) calls only the first notifies.
            if (connecting == value) return@post
            connecting = value
            for (l in listeners) {
                // Exceptions from one listener are swallowed so the remaining listeners are still
                // called.
                try {
                    l.onConnectingChanged(value)
                } catch (_: Exception) {
                }
            }
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
        // 立即把当前状态推一次，避免晚绑定的页面错过事件。
        mainHandler.post {
            try {
                // The flag is read when this block runs, not when the listener was added.
                listener.onConnectingChanged(connecting)
            } catch (_: Exception) {
            }
        }
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}
