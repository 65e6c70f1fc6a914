/*
 * Gives direct SharedPreferences access to the file named mPreferenceDelegates.FILE_NAME, opened
 * private to the app.
 */
package com.quasatro.youbo.utils.tool

import android.content.Context
import android.content.SharedPreferences

object SharedPrefUtil {
    /** The preferences file that mPreferenceDelegates writes. */
    fun getSharedPrefUtil(context: Context): SharedPreferences =
        context.getSharedPreferences(mPreferenceDelegates.FILE_NAME, Context.MODE_PRIVATE)
}
