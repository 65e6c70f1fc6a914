/*
 * Caches gift statuses by message id in a concurrent in-memory map, backed by a private
 * SharedPreferences file. put writes to both. get reads memory first and, on a miss, loads from
 * the preferences and fills memory. Blank ids or statuses are ignored, and storage exceptions are
 * swallowed.
 */
package com.quasatro.youbo.gift

import android.content.Context
import com.quasatro.youbo.DKChatApplication
import java.util.concurrent.ConcurrentHashMap

/**
 * 本地缓存礼物消息状态（领取/过期等），内存与 SharedPreferences 双层存储。
 * key = 消息 clientMsgId
 */
object GiftStatusStore {
    private const val PREFS = "gift_status_store"
    private val memory = ConcurrentHashMap<String, String>()

    /**
     * Prefers the given context's application context, then the application singleton's. It
     * returns null when neither exists, so put keeps the status in memory only and get returns "".
     */
    private fun appContext(context: Context?): Context? {
        return try {
            context?.applicationContext ?: DKChatApplication.instance?.applicationContext
        } catch (_: Exception) {
            context?.applicationContext
        }
    }

    fun put(context: Context?, clientMsgId: String?, status: String?) {
        val id = clientMsgId?.trim().orEmpty()
        val stat = status?.trim().orEmpty()
        if (id.isBlank() || stat.isBlank()) return
        // Memory is written before the preferences, so the status stays available in this process
        // even if the disk write fails.
        memory[id] = stat
        try {
            appContext(context)?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                ?.edit()
                ?.putString(id, stat)
                ?.apply()
        } catch (_: Exception) {
        }
    }

    fun get(context: Context?, clientMsgId: String?): String {
        val id = clientMsgId?.trim().orEmpty()
        if (id.isBlank()) return ""
        memory[id]?.takeIf { it.isNotBlank() }?.let { return it }
        return try {
            val stored = appContext(context)
                ?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                ?.getString(id, "")
                ?.trim()
                .orEmpty()
            // A stored value is copied into memory so the next lookup skips the preferences.
            if (stored.isNotBlank()) memory[id] = stored
            stored
        } catch (_: Exception) {
            ""
        }
    }
}
