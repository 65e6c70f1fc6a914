/*
 * Returns a per-installation device ID kept in private SharedPreferences, creating an
 * "android:"-prefixed random UUID the first time and reusing it afterwards.
 */
package com.quasatro.youbo.utils

import android.content.Context
import java.util.UUID

/**
 * 设备 ID：首次生成后持久化保存
 */
object DeviceIdProvider {
    private const val PREFS = "youbo_device"
    private const val KEY_DEVICE_ID = "device_id"

    fun get(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A stored blank value counts as missing and is replaced.
        prefs.getString(KEY_DEVICE_ID, null)?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        val id = "android:${UUID.randomUUID()}"
        prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        return id
    }

    fun ensureInitialized(context: Context) {
        get(context)
    }
}
