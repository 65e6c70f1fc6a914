/*
 * Builds the meta line shown under a note comment: how long ago the comment was made, worked out
 * from the server timestamp, then a space and a region label if ProfileIpLocationText returns a
 * non-empty one.
 */
package com.quasatro.youbo.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * 笔记评论展示用元信息文本工具类。
 * 统一处理评论时间的相对时间和 IP 地区展示。
 */
object NoteCommentMetaText {

    /**
     * Strict parsing rejects out-of-range fields such as month 13. No time zone is set, so the
     * text is read in the device's default zone.
     */
    private val serverDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        isLenient = false
    }

    fun format(createdAt: String, regionLabel: String): String {
        val relativeTime = relativeTimeText(createdAt)
        val region = ProfileIpLocationText.noteRegionLabel(regionLabel)
        if (region.isEmpty()) {
            return relativeTime
        }
        return "$relativeTime $region"
    }

    private fun relativeTimeText(raw: String): String {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) {
            return ""
        }
        // Text that fails to parse is shown as it is.
        val timestamp = try { serverDateTime.parse(trimmed) } catch (e: Exception) { null } ?: return trimmed
        // Future timestamps clamp to 0 and show as 刚刚. Integer division rounds each unit down, so
        // 7199 s gives 1小时前 and 400 days gives 1年前.
        val diffInSeconds = max(0L, TimeUnit.MILLISECONDS.toSeconds(Date().time - timestamp.time))
        return when {
            diffInSeconds < 60L -> "刚刚"
            diffInSeconds < 3600L -> "${diffInSeconds / 60L}分钟前"
            diffInSeconds < 86400L -> "${diffInSeconds / 3600L}小时前"
            diffInSeconds < 31536000L -> "${diffInSeconds / 86400L}天前"
            else -> "${diffInSeconds / 31536000L}年前"
        }
    }
}
