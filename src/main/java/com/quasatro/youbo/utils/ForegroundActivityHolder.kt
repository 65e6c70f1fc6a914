/*
 * Holds one Activity reference in a volatile field shared across threads; set(null) clears it.
 */
package com.quasatro.youbo.utils

import android.app.Activity

/**
 * 保存当前前台 Activity。
 */
object ForegroundActivityHolder {
    @Volatile
    private var current: Activity? = null

    fun set(activity: Activity?) {
        current = activity
    }

    fun get(): Activity? = current
}
