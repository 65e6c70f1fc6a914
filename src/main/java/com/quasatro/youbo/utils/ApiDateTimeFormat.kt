/*
 * Turns API date-time strings into local-zone yyyy-MM-dd HH:mm:ss text for display, and returns
 * the trimmed input whenever it can't be converted.
 */
package com.quasatro.youbo.utils

import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object ApiDateTimeFormat {

    private val displayFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    fun display(raw: String?): String {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return ""
        if (value.matches(Regex(""))) return value
        // A value without a 'T' separator is shown as it is, and an offset parse failure falls
        // back the same way.
        if (!value.contains('T')) return value

        return runCatching {
            OffsetDateTime.parse(value)
                .atZoneSameInstant(ZoneId.systemDefault())
                .format(displayFormatter)
        }.getOrElse { value }
    }
}
