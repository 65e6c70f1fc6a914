/*
 * Remembers, for each group, the trimmed text of the last announcement marked read, so a group
 * counts as read only until its announcement text changes.
 */
package com.quasatro.youbo.util

import android.content.Context
import android.content.SharedPreferences

object AnnouncementReadStore {
    private const val PREF_NAME = "announcement_read_prefs"
    private const val KEY_PREFIX = "last_read_text_"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun isAnnouncementRead(ctx: Context, groupId: String?, announcement: String?): Boolean {
        // A blank group or announcement is always reported as unread and is never stored.
        if (groupId.isNullOrBlank() || announcement.isNullOrBlank()) return false
        val saved = prefs(ctx).getString(groupKey(groupId), null)
        return saved != null && saved == announcement.trim()
    }

    fun markAnnouncementRead(ctx: Context, groupId: String?, announcement: String?) {
        if (groupId.isNullOrBlank() || announcement.isNullOrBlank()) return
        prefs(ctx).edit().putString(groupKey(groupId), announcement.trim()).apply()
    }

    /**
     * For example, group " g1 " maps to the key last_read_text_g1.
     */
    private fun groupKey(groupId: String) = KEY_PREFIX + groupId.trim()
}
