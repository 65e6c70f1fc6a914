/*
 * Stores per-app click counts, last-use times and pin flags in private shared preferences, under
 * three keys per app id, then ranks a caller-supplied list of ids from them. Writes go through
 * apply.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.SharedPreferences

class GroupAppsRecentStore(context: Context) {

    data class Record(
        val appId: String,
        val clickCount: Int,
        val lastUsedAt: Long,
        val pinned: Boolean,
    )

    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun record(appId: String) {
        val count = prefs.getInt(keyClicks(appId), 0) + 1
        prefs.edit()
            .putInt(keyClicks(appId), count)
            .putLong(keyLastUsed(appId), System.currentTimeMillis())
            .apply()
    }

    fun togglePinned(appId: String): Boolean {
        val next = !isPinned(appId)
        prefs.edit().putBoolean(keyPinned(appId), next).apply()
        return next
    }

    fun isPinned(appId: String): Boolean = prefs.getBoolean(keyPinned(appId), false)

    fun recent(appIds: List<String>, limit: Int = 3): List<Record> {
        return appIds
            .mapNotNull { id ->
                val count = prefs.getInt(keyClicks(id), 0)
                // Ids with no recorded click are dropped, so a pinned app that was never clicked
                // is left out.
                if (count <= 0) return@mapNotNull null
                Record(
                    appId = id,
                    clickCount = count,
                    lastUsedAt = prefs.getLong(keyLastUsed(id), 0L),
                    pinned = isPinned(id),
                )
            }
            .sortedWith(compareByDescending<Record> { it.pinned }.thenByDescending { it.lastUsedAt }.thenByDescending { it.clickCount })
            .take(limit)
    }

    /**
     * The key prefixes keep the three values for one id apart within the same preferences file.
     */
    private fun keyClicks(appId: String) = "clicks_$appId"
    private fun keyLastUsed(appId: String) = "last_used_$appId"
    private fun keyPinned(appId: String) = "pinned_$appId"

    private companion object {
        const val PREFS_NAME = "group_apps_recent"
    }
}
