/*
 * A property delegate backs a var with one key of a private shared-preferences file: each read
 * asks the file for the key with the default as fallback, and each write stores the value and
 * applies it. The default's runtime type picks the typed getter and the assigned value's type
 * picks the putter, so both must be one of the five supported types.
 */
package com.quasatro.youbo.utils.tool

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The older app's settings: `var token by mPreferenceDelegates.preference(context, STR_SID, "")` reads and
 * writes one key of its preferences file (String, Int, Long, Float or Boolean, by the default's type).
 */
object mPreferenceDelegates {
    const val FILE_NAME = "old_app_preferences"

    fun <T> preference(context: Context, name: String, default: T) = Preference(context, name, default)

    class Preference<T>(private val context: Context, private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
        // Opened lazily on the first read or write, so creating the delegate touches no file.
        private val prefs: SharedPreferences by lazy { context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE) }

        override fun getValue(thisRef: Any?, property: KProperty<*>): T = findPreference(name, default)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = putPreference(name, value)

        @Suppress("UNCHECKED_CAST")
        fun findPreference(name: String, default: T): T = with(prefs) {
            // A null default matches no branch and throws, so every preference needs a non-null
            // default; the getter's result is cast back to T.
            when (default) {
                is Long -> getLong(name, default)
                is String -> getString(name, default)
                is Int -> getInt(name, default)
                is Boolean -> getBoolean(name, default)
                is Float -> getFloat(name, default)
                else -> throw IllegalArgumentException("This type can't be saved into Preferences")
            } as T
        }

        private fun putPreference(name: String, value: T) = with(prefs.edit()) {
            // apply() writes asynchronously; a value of any other type, or null, throws before
            // anything is stored.
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("This type can't be saved into Preferences")
            }.apply()
        }
    }
}
