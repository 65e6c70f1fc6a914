package com.quasatro.youbo.utils

import java.util.concurrent.ConcurrentHashMap

/** Per group, the history-visibility answer last read from the backend; cleared when the policy changes. */
object GroupHistoryVisibleCache {
    private val cache = ConcurrentHashMap<String, Any>()

    fun clear(groupID: String) {
        cache.remove(groupID)
    }
}
