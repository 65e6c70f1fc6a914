/*
 * Keeps a client-side record of which red-envelope rain keys have already played, so each key
 * animates at most once. rainKey builds the key, hasPlayed checks an in-memory set and then
 * SharedPreferences, and markPlayed writes to both. isWithinPlayWindow separately limits playback
 * to recent messages.
 */
package com.quasatro.youbo.fortunebag

import android.content.Context
import com.quasatro.youbo.DKChatApplication
import java.util.concurrent.ConcurrentHashMap

/**
 * 红包雨「已参与过」去重（仅客户端）。
 * key：优先 bagNo，否则 clientMsgId。
 */
object FortuneBagRainStore {

    private const val PREFS = "fortune_bag_rain_played"
    private const val KEY_SET = "played_keys"

    /** 消息发送后超过此时长则不再触发动画 */
    const val MAX_AGE_MS = 5 * 60 * 1000L

    /**
     * Process-wide cache of keys known to have played; hasPlayed fills it on a preferences hit so
     * later checks skip reading preferences.
     */
    private val memory = ConcurrentHashMap.newKeySet<String>()

    /**
     * Uses the application instance when no context is passed; if that lookup throws, only the
     * passed context is used, which may give null.
     */
    private fun appContext(context: Context?): Context? {
        return try {
            context?.applicationContext ?: DKChatApplication.getInstance()?.applicationContext
        } catch (e: Exception) {
            context?.applicationContext
        }
    }

    fun rainKey(bagNo: String?, clientMsgId: String?): String? {
        val b = bagNo?.trim().orEmpty()
        if (b.isNotBlank()) return "bag:$b"
        val c = clientMsgId?.trim().orEmpty()
        if (c.isNotBlank()) return "msg:$c"
        return null
    }

    fun hasPlayed(context: Context?, key: String?): Boolean {
        val k = key?.trim().orEmpty()
        // A blank key counts as played, so a message with no usable id never triggers the
        // animation.
        if (k.isBlank()) return true
        if (memory.contains(k)) return true
        return try {
            val app = appContext(context) ?: return false
            val sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return false
            val set = sp.getStringSet(KEY_SET, emptySet()).orEmpty()
            if (set.contains(k)) {
                memory.add(k)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    fun markPlayed(context: Context?, key: String?) {
        val k = key?.trim().orEmpty()
        if (k.isBlank()) return
        memory.add(k)
        try {
            val app = appContext(context) ?: return
            val sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return
            // Copied into a new set because the set returned by preferences must not be changed in
            // place.
            val set = LinkedHashSet(sp.getStringSet(KEY_SET, emptySet()).orEmpty())
            set.add(k)
            // Caps the stored set at 500 keys by removing entries from the front of its iteration
            // order.
            while (set.size > 500) {
                val first = set.firstOrNull() ?: break
                set.remove(first)
            }
            sp.edit().putStringSet(KEY_SET, set).apply()
        } catch (e: Exception) {
        }
    }

    fun markPlayedAll(context: Context?, keys: Collection<String>) {
        keys.forEach { markPlayed(context, it) }
    }

    /** 仅当消息在近期时间窗内才触发红包雨（秒级时间戳按毫秒换算，允许 60 秒的未来偏差） */
    fun isWithinPlayWindow(sendTimeMs: Long): Boolean {
        if (sendTimeMs <= 0L) return false
        // Values above 10^10 are taken as milliseconds and smaller ones as seconds, so
        // 1_700_000_000 becomes 1_700_000_000_000.
        val sendMs = if (sendTimeMs > 10_000_000_000L) sendTimeMs else sendTimeMs * 1000L
        val now = System.currentTimeMillis()
        if (now - sendMs > MAX_AGE_MS) return false
        if (now < sendMs - 60_000L) return false
        return true
    }
}
