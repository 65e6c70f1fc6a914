/*
 * Stores per-group notice and screenshot-privacy settings in one private SharedPreferences file,
 * keying each value as the group id plus a fixed suffix. Every getter returns a default when the
 * id is blank or nothing is stored: true for flags and the block mode for privacy. Every setter
 * ignores a blank id. Writes use apply(), so later reads see them at once while the disk write
 * happens in the background.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.SharedPreferences

object GroupDynamicNoticePrefs {
    private const val PREFS = "group_dynamic_notice"
    /**
     * Suffixes are appended to the group id, so group "g1" stores its quit flag under "g1_quit".
     */
    private const val KEY_QUIT = "_quit"
    private const val KEY_JOIN = "_join"
    private const val KEY_SCREENSHOT = "_screenshot"
    private const val KEY_CAPTURE_ENABLED = "_capture_enabled"
    private const val KEY_CAPTURE = "_capture"
    const val SCREENSHOT_DESC = "group_screenshot"

    const val SCREENSHOT_PRIVACY_NOTICE = "notice"
    const val SCREENSHOT_PRIVACY_BLOCK = "block"

    /**
     * Looked up on every call; all groups share this one file.
     */
    private fun sp(context: Context): SharedPreferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun quitEnabled(context: Context, groupID: String): Boolean {
        if (groupID.isBlank()) return true
        return sp(context).getBoolean(groupID + KEY_QUIT, true)
    }

    fun setQuitEnabled(context: Context, groupID: String, enabled: Boolean) {
        if (groupID.isBlank()) return
        sp(context).edit().putBoolean(groupID + KEY_QUIT, enabled).apply()
    }

    fun screenshotEnabled(context: Context, groupID: String): Boolean {
        if (groupID.isBlank()) return true
        return sp(context).getBoolean(groupID + KEY_SCREENSHOT, true)
    }

    fun setScreenshotEnabled(context: Context, groupID: String, enabled: Boolean) {
        if (groupID.isBlank()) return
        sp(context).edit().putBoolean(groupID + KEY_SCREENSHOT, enabled).apply()
    }

    fun joinEnabled(context: Context, groupID: String): Boolean {
        if (groupID.isBlank()) return true
        return sp(context).getBoolean(groupID + KEY_JOIN, true)
    }

    fun setJoinEnabled(context: Context, groupID: String, enabled: Boolean) {
        if (groupID.isBlank()) return
        sp(context).edit().putBoolean(groupID + KEY_JOIN, enabled).apply()
    }

    fun screenshotPrivacyEnabled(context: Context, groupID: String): Boolean {
        if (groupID.isBlank()) return true
        return sp(context).getBoolean(groupID + KEY_CAPTURE_ENABLED, true)
    }

    fun setScreenshotPrivacyEnabled(context: Context, groupID: String, enabled: Boolean) {
        if (groupID.isBlank()) return
        sp(context).edit().putBoolean(groupID + KEY_CAPTURE_ENABLED, enabled).apply()
    }

    fun screenshotPrivacy(context: Context, groupID: String): String {
        if (groupID.isBlank()) return SCREENSHOT_PRIVACY_BLOCK
        // The elvis operator covers a null from getString, so callers always get a non-null mode;
        // a stored value is returned as is, even if it matches neither constant.
        return sp(context).getString(groupID + KEY_CAPTURE, SCREENSHOT_PRIVACY_BLOCK) ?: SCREENSHOT_PRIVACY_BLOCK
    }

    fun setScreenshotPrivacy(context: Context, groupID: String, mode: String) {
        if (groupID.isBlank()) return
        sp(context).edit().putString(groupID + KEY_CAPTURE, mode).apply()
    }

}
