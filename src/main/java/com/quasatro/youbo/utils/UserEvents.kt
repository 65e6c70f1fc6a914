/*
 * Each emit method calls the matching callback on every registered listener in registration order.
 * The copy-on-write list loops over a snapshot, so a listener that adds or removes itself during
 * an emit does not break the loop, and a listener removed mid-emit still gets that event.
 */
package com.quasatro.youbo.utils

import com.quasatro.youbo.model.UserInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 用户相关事件总线：资料更新、未成年模式切换、笔记收藏/发现页需刷新。
 * 事件在发出方的线程上同步分发，监听方自行切换到主线程。
 */
object UserEvents {

    interface Listener {
        fun onUserUpdated(user: UserInfo)
        fun onMinorModeStatusChanged()
        /**
         * With empty defaults, implementers override only the refresh events they use.
         */
        fun onNoteFavoritesNeedRefresh() {}
        fun onExploreNotesNeedRefresh() {}
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        // addIfAbsent compares with equals, so a listener added twice still gets one call per
        // event.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun emitUpdated(user: UserInfo) = listeners.forEach { it.onUserUpdated(user) }

    fun emitMinorModeStatusChanged() = listeners.forEach { it.onMinorModeStatusChanged() }

    fun emitNoteFavoritesNeedRefresh() = listeners.forEach { it.onNoteFavoritesNeedRefresh() }

    fun emitExploreNotesNeedRefresh() = listeners.forEach { it.onExploreNotesNeedRefresh() }
}
