/*
 * Formats friend data for display: a creation timestamp becomes a Chinese-style date, and a chat
 * title is cut to a length limit. Both return an empty string for missing input.
 */
package com.quasatro.youbo.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 好友「缘最早于」显示 */
object FriendDisplayUtils {

    private val friendSinceFormat = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)

    /**
     * 将好友 createTime（秒或毫秒）格式化为「yyyy年M月d日」。
     * 若不超过 1e12 则按秒转毫秒。
     */
    fun formatFriendSinceDate(createTime: Long): String {
        if (createTime <= 0L) return ""
        // 1_700_000_000 is taken as seconds and becomes 1_700_000_000_000 ms; anything above 1e12
        // is used as ms unchanged.
        val millis = if (createTime <= 1_000_000_000_000L) createTime * 1000L else createTime
        return friendSinceFormat.format(Date(millis))
    }

    /**
     * 对话页标题截断：超过 maxChars 字后加 "..."
     */
    fun truncateChatTitle(name: String?, maxChars: Int = 8): String {
        val t = name?.trim().orEmpty()
        if (t.isEmpty()) return ""
        // Counts UTF-16 chars after trimming: "  abcdefghij " (10 chars) with the default 8 gives
        // "abcdefgh...".
        if (t.length <= maxChars) return t
        return t.take(maxChars) + "..."
    }
}
