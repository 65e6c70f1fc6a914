/*
 * Converts dp and sp to whole pixels, rounding non-negative values to the nearest pixel.
 */
package com.quasatro.youbo.utils.tool

import android.content.Context

object CommonUtils {
    /**
     * At density 2.75, 10dp gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun sp2px(context: Context, sp: Float): Int = (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
}
