/*
 * Formats meters as a label, or returns null for null or negative input. For example, 999 gives
 * "999 m" and 1500 gives "1.5 km".
 */
package com.quasatro.youbo.api

object RtcMatchDistanceFormatter {
    fun format(meters: Long?): String? {
        val m = meters ?: return null
        if (m < 0) return null
        return if (m < 1000) {
            "$m m"
        } else {
            val km = m / 1000.0
            String.format("%.1f km", km)
        }
    }
}
