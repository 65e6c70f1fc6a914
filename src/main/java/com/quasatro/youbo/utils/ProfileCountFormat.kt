/*
 * Turns a nullable count into a short Chinese label: null or negative gives "0", values under 1000
 * print as they are, thousands get one decimal with 千, and ten-thousands get one rounded decimal
 * with 万.
 */
package com.quasatro.youbo.utils

import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.round

/**
 * 数量展示：负数或空为 "0"；小于 1000 原样；≥1000 为 x.x 千，≥10000 为 x.x 万。
 */
object ProfileCountFormat {

    fun formatCount(n: Int?): String {
        val v = n?.takeIf { it >= 0 } ?: return "0"
        return when {
            v >= 10_000 -> "${formatUnitString(v / 10_000.0)}万"
            // Truncates rather than rounds, so 1999 becomes floor(19.99) = 19, then 1.9千; the 万
            // branch rounds, so 19999 gives 2万.
            v >= 1000 -> "${formatUnitString(floor(v / 100.0) / 10.0)}千"
            else -> v.toString()
        }
    }

    /**
     * 一位小数，有小数则保留，整则无小数。
     */
    private fun formatUnitString(x: Double): String {
        val r = round(x * 10) / 10.0
        // Whole results drop the ".0", so 2.0 prints as "2".
        return if (abs(r - r.toInt()) < 0.001) {
            r.toInt().toString()
        } else {
            String.format(Locale.CHINA, "%.1f", r)
        }
    }
}
