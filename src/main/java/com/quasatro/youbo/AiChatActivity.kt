package com.quasatro.youbo

import android.util.TypedValue
import android.widget.TextView
import com.quasatro.youbo.utils.DisplaySettings

/**
 * The size is applied in px so the app font scale multiplies the stored base. For example, 16sp at
 * scaledDensity 3.0 gives 48px; with a font scale of 1.25 the result is 60px.
 */
private fun setAiMessageTextSize(view: TextView, baseSp: Float) {
    // The unscaled pixel size is kept in a tag so the display font scale can be reapplied later
    val baseSize = baseSp * view.resources.displayMetrics.scaledDensity
    view.setTag(R.id.display_font_base_size, baseSize)
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * DisplaySettings.getFontScale())
}
