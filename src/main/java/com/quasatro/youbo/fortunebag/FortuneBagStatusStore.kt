/*
 * Caches a fortune bag status snapshot for each message (status text, remaining count and claimed
 * flag), in memory and as JSON in SharedPreferences keyed by the trimmed clientMsgId. put merges
 * its arguments over the result of get, so callers can update one field at a time. get serves the
 * memory map first and fills it from preferences on a miss.
 */
package com.quasatro.youbo.fortunebag

import android.content.Context
import com.quasatro.youbo.DKChatApplication
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * 福袋状态（是否已领完/已领取）本地缓存：
 * - 机制：按 clientMsgId 持久化内存 + SharedPreferences。
 */
object FortuneBagStatusStore {

    private const val PREFS = "fortune_bag_status_store"
    private val memory = ConcurrentHashMap<String, Snapshot>()

    private fun appContext(context: Context?): Context? {
        return try {
            context?.applicationContext ?: DKChatApplication.getInstance()?.applicationContext
        } catch (e: Exception) {
            context?.applicationContext
        }
    }

    fun put(
        context: Context?,
        clientMsgId: String?,
        status: String?,
        remainCount: Int? = null,
        hasClaimed: Boolean? = null
    ) {
        val cmid = clientMsgId?.trim().orEmpty()
        if (cmid.isBlank()) return

        // A null or blank argument keeps the previous value, so put(status = "done") after a
        // stored remainCount of 3 keeps remainCount 3.
        val old = get(context, cmid)
        val next = Snapshot(
            status = status?.trim()?.takeIf { it.isNotBlank() } ?: old.status,
            remainCount = remainCount ?: old.remainCount,
            hasClaimed = hasClaimed ?: old.hasClaimed
        )

        // 没有任何可用状态则不落库
        if (next.status.isBlank() && next.remainCount == null && !next.hasClaimed) return

        // Memory is updated before persisting, so the new value is visible in this process even if
        // the write fails.
        memory[cmid] = next

        try {
            val json = JSONObject()
                .put("status", next.status)
                .put("hasClaimed", next.hasClaimed)
            // remainCount is written only when known; get maps a missing key back to null.
            if (next.remainCount != null) {
                json.put("remainCount", next.remainCount)
            }
            appContext(context)
                ?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                ?.edit()
                ?.putString(cmid, json.toString())
                ?.apply()
        } catch (e: Exception) {
            // ignore
        }
    }

    fun get(context: Context?, clientMsgId: String?): Snapshot {
        val cmid = clientMsgId?.trim().orEmpty()
        if (cmid.isBlank()) return Snapshot()

        memory[cmid]?.let { return it }

        return try {
            val raw = appContext(context)
                ?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                ?.getString(cmid, "")
                ?.trim()
                .orEmpty()
            // An empty or missing entry gives the default snapshot without caching it, so the next
            // get reads preferences again.
            if (raw.isBlank()) return Snapshot()
            val json = JSONObject(raw)
            val snap = Snapshot(
                status = json.optString("status", "").trim(),
                remainCount = if (json.has("remainCount")) json.optInt("remainCount") else null,
                hasClaimed = json.optBoolean("hasClaimed", false)
            )
            memory[cmid] = snap
            snap
        } catch (e: Exception) {
            Snapshot()
        }
    }

    data class Snapshot(
        val status: String = "",
        val remainCount: Int? = null,
        val hasClaimed: Boolean = false
    )
}
