/*
 * Stores one on/off flag for notification sound in its own private preferences file, read and
 * written through getPrefs.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 通知声音开关管理
 */
object NotificationSoundManager {
    private const val PREF_NAME = "notification_sound_prefs"
    private const val KEY_SOUND_ENABLED = "sound_enabled"

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 获取声音开关状态
     */
    fun isSoundEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_SOUND_ENABLED, true) // 默认开启
    }

    /**
     * 设置声音开关状态
     */
    fun setSoundEnabled(context: Context, enabled: Boolean) {
        // apply saves to disk in the background, but the in-memory value changes at once, so an
        // isSoundEnabled call right after this returns the new value.
        getPrefs(context).edit().putBoolean(KEY_SOUND_ENABLED, enabled).apply()
    }

    /**
     * 切换声音开关状态
     */
    fun toggleSoundEnabled(context: Context): Boolean {
        // Returns the value just written: if sound was on, it is turned off and false is returned.
        val currentState = isSoundEnabled(context)
        val newState = !currentState
        setSoundEnabled(context, newState)
        return newState
    }
}
