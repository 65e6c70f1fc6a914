/*
 * Holds the font-scale setting as an index from 0 to 2, mapped to factors 0.9, 1.0 and 1.12, saved
 * in SharedPreferences and cached in memory. init must run to load the saved index; until then
 * index 1 applies. Setting an index saves it, reapplies fonts through FontUtils, resizes
 * registered views that are still alive, then notifies listeners.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArraySet

object DisplaySettings {
    private const val PREFS = "dk_display_settings"
    private const val FONT_SCALE_INDEX = "dk.display.fontScaleIndex"
    const val DEFAULT_FONT_SCALE_INDEX = 1

    private var currentIndex = DEFAULT_FONT_SCALE_INDEX
    private val listeners = CopyOnWriteArraySet<() -> Unit>()
    /**
     * Weak keys let registered views be collected without unregistering; each value is the base
     * size in dp.
     */
    private val scaledViews = WeakHashMap<View, Float>()

    fun init(context: Context) {
        // Stored values outside 0..2 are clamped, e.g. 5 becomes 2.
        currentIndex = prefs(context).getInt(FONT_SCALE_INDEX, DEFAULT_FONT_SCALE_INDEX)
            .coerceIn(0, 2)
    }

    /**
     * Reads the cached index; the context is not used.
     */
    fun index(context: Context): Int {
        return currentIndex
    }

    fun title(context: Context): String {
        return when (index(context)) {
            0 -> "小"
            2 -> "大"
            else -> "标准"
        }
    }

    fun getFontScale(): Float {
        return when (currentIndex) {
            0 -> 0.9f
            2 -> 1.12f
            else -> 1f
        }
    }

    fun setFontScaleIndex(context: Context, index: Int) {
        currentIndex = index.coerceIn(0, 2)
        // apply() writes asynchronously, but the in-memory index is already updated, so readers
        // see it at once.
        prefs(context).edit().putInt(FONT_SCALE_INDEX, currentIndex).apply()

        FontUtils.applyToAllActivities()
        resizeScaledViews()
        listeners.forEach { listener -> listener() }
    }

    fun addFontScaleListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeFontScaleListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    fun applyScaledSize(view: View, baseDp: Float) {
        scaledViews[view] = baseDp
        resizeScaledView(view, baseDp)
    }

    private fun resizeScaledView(view: View, baseDp: Float) {
        // Example: 40 dp at index 2 on a density-3 screen gives round(40 × 1.12 × 3) =
        // round(134.4) = 134 px for both width and height.
        val targetPx = Math.round(baseDp * getFontScale() * view.resources.displayMetrics.density)
        // Views without layout params are left unchanged.
        val params = view.layoutParams ?: return
        if (params.width == targetPx && params.height == targetPx) return

        params.width = targetPx
        params.height = targetPx
        view.layoutParams = params
    }

    private fun resizeScaledViews() {
        val iterator = scaledViews.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val view = entry.key
            if (view == null) {
                iterator.remove()
            } else {
                resizeScaledView(view, entry.value)
            }
        }
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
