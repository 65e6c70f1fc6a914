/*
 * Stores friend-list settings in one private SharedPreferences file: a global sort mode and a
 * per-account set of pinned user IDs. Pinned sets live under a fixed prefix plus the account, so
 * accounts keep separate pins. setPinned writes and notifies listeners only when membership really
 * changes, while both remote methods just report false. Listeners are held strongly until
 * removePinnedListener is called.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.content.SharedPreferences

object FriendListPreferences {
    interface OnPinnedChangedListener {
        fun onPinnedChanged(account: String)
    }

    private const val PREF_NAME = "dk_friend_list_prefs"
    private const val KEY_SORT_MODE = "sort_mode"
    private const val KEY_PINNED_PREFIX = "pinned_user_ids."

    /**
     * A set, so adding the same listener twice keeps one entry.
     */
    private val listeners = mutableSetOf<OnPinnedChangedListener>()

    fun addPinnedListener(listener: OnPinnedChangedListener) {
        listeners.add(listener)
    }

    fun removePinnedListener(listener: OnPinnedChangedListener) {
        listeners.remove(listener)
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun getSortMode(context: Context): FriendListSortMode {
        val v = prefs(context).getInt(KEY_SORT_MODE, FriendListSortMode.ALPHABETICAL.value)
        return FriendListSortMode.fromValue(v)
    }

    fun setSortMode(context: Context, mode: FriendListSortMode) {
        prefs(context).edit().putInt(KEY_SORT_MODE, mode.value).apply()
    }

    private fun pinnedKey(account: String): String {
        // An empty account maps to "_anonymous_", so pins made with no account still get one
        // stable key.
        val id = account.ifEmpty { "_anonymous_" }
        return "$KEY_PINNED_PREFIX$id"
    }

    fun getPinnedUserIDs(context: Context, account: String): Set<String> {
        // Copies into a new set, because SharedPreferences must not have its returned set
        // modified.
        return prefs(context).getStringSet(pinnedKey(account), emptySet())?.toSet() ?: emptySet()
    }

    fun isPinned(context: Context, userID: String, account: String): Boolean {
        if (userID.isEmpty()) return false
        return getPinnedUserIDs(context, account).contains(userID)
    }

    fun setPinned(context: Context, pinned: Boolean, userID: String, account: String) {
        if (userID.isEmpty()) return
        val set = getPinnedUserIDs(context, account).toMutableSet()
        // add and remove report whether membership changed, so pinning an ID that is already
        // pinned writes nothing and fires no callback.
        val changed = if (pinned) set.add(userID) else set.remove(userID)
        if (!changed) return
        // apply() updates the in-memory prefs at once and writes to disk later, so listeners
        // reading through prefs see the new set.
        prefs(context).edit().putStringSet(pinnedKey(account), set).apply()
        // Iterates a copy, so a listener may add or remove listeners during the callback.
        listeners.toList().forEach { it.onPinnedChanged(account) }
    }

    // 暂无远端同步，仅本地存储，直接回调 false。
    fun syncPinnedFromRemote(
        context: Context,
        account: String,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Calls back synchronously with false; context and account are not read.
        callback?.invoke(false)
    }

    fun pushPinnedToRemote(
        context: Context,
        account: String,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Like the pull, this reports false at once and touches nothing.
        callback?.invoke(false)
    }
}
