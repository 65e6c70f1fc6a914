/*
 * Converts a raw timestamp string into epoch milliseconds, returning 0 for blank, "null" or
 * unparseable input. Numeric strings are scaled by normalizeEpoch. Other text has its fraction
 * trimmed, then is tried against each pattern in order until one parses.
 */
package com.quasatro.youbo.network

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlin.text.Regex

object FortuneBagTimeParser {
    private val patterns = arrayOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd HH:mm:ss",
    )

    fun parseMillis(raw: String?): Long {
        val value = raw?.trim().orEmpty()
        if (value.isBlank() || value.equals("null", ignoreCase = true)) return 0L
        // Plain digits skip pattern parsing, so "1700000000" becomes 1700000000000.
        value.toLongOrNull()?.let { return normalizeEpoch(it) }

        // Cut fractional seconds down to milliseconds so "SSS" can match
        val withSafeFraction = value.replace(Regex("""\.(\d{3})\d+"""), ".$1")
        patterns.forEach { pattern ->
            try {
                val format = SimpleDateFormat(pattern, Locale.US).apply {
                    isLenient = false
                    // Patterns without a zone read the time in the device's default zone.
                    if (!pattern.endsWith("Z") && !pattern.contains("XXX")) {
                        timeZone = TimeZone.getDefault()
                    }
                }
                // The first pattern that parses returns; a failed parse moves on to the next
                // pattern.
                format.parse(withSafeFraction)?.time?.let { return it }
            } catch (_: Exception) {
            }
        }
        return 0L
    }

    // Values below 10^10 are taken as epoch seconds and turned into milliseconds
    private fun normalizeEpoch(value: Long): Long {
        // 1700000000000 is above the range and is returned unchanged, and 0 and negatives also
        // pass through.
        return if (value in 1..9_999_999_999L) value * 1000L else value
    }
}
