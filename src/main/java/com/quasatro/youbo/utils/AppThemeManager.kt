/*
 * Keeps the user's dark-theme choice in the private youbo_prefs preferences and applies it
 * app-wide. setDarkThemeEnabled saves the flag and applies it unless asked not to.
 * applyPersistedTheme reads the stored flag, which defaults to light, and applies it.
 */
package com.quasatro.youbo.utils

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

object AppThemeManager {
    private const val PREFS_NAME = "youbo_prefs"
    const val KEY_DARK_THEME_ENABLED = "dark_theme_enabled"

    fun isDarkThemeEnabled(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_DARK_THEME_ENABLED, false)
    }

    fun setDarkThemeEnabled(context: Context, enabled: Boolean, applyImmediately: Boolean = true) {
        // commit writes synchronously, so the stored flag is already saved before the theme change
        // below can recreate activities.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_DARK_THEME_ENABLED, enabled)
            .commit()
        if (applyImmediately) {
            applyTheme(context, enabled)
        }
    }

    fun applyPersistedTheme(context: Context) {
        applyTheme(context, isDarkThemeEnabled(context))
    }

    private fun applyTheme(context: Context, darkEnabled: Boolean) {
        // This sets the AppCompat default for the whole process, so it affects every activity and
        // not just the caller's.
        AppCompatDelegate.setDefaultNightMode(
            if (darkEnabled) {
                AppCompatDelegate.MODE_NIGHT_YES
            } else {
                AppCompatDelegate.MODE_NIGHT_NO
            }
        )

        // On API 31 and later, the choice is also passed to UiModeManager through the application
        // context as well as to AppCompat's setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val uiModeManager = context.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            uiModeManager.setApplicationNightMode(
                if (darkEnabled) {
                    UiModeManager.MODE_NIGHT_YES
                } else {
                    UiModeManager.MODE_NIGHT_NO
                }
            )
        }
    }
}
