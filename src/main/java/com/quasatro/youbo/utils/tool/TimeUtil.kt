package com.quasatro.youbo.utils.tool

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times of the older app: the server's Unix seconds, compared, counted and written out. */
object TimeUtil {
    /** Now, in Unix seconds. */
    fun getTime(): Long = System.currentTimeMillis() / 1000

    /** Whether the first time comes before the second. */
    fun comTwoTime(first: Any?, second: Any?): Boolean = seconds(first) < seconds(second)

    /** Seconds from the first time to the second. */
    fun countTimt(from: Any?, to: Any?): Long = seconds(to) - seconds(from)

    /** A local date-time "yyyy-M-d HH:mm:ss" in Unix seconds. */
    fun dataOne(dateTime: String): Long = (SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.CHINA).parse(dateTime)?.time ?: 0L) / 1000

    fun dateFormat3(time: Any?): String = format("yyyy-MM-dd HH:mm", time)

    fun dateFormat6(time: Any?): String = format("MM月dd日 HH:mm", time)

    /** How long ago, in words, for a message list. */
    fun timeLogicByNum(time: Any?): String {
        val ago = getTime() - seconds(time)
        return when {
            ago < 60 -> "刚刚"
            ago < 3600 -> "${ago / 60}分钟前"
            ago < 86400 -> "${ago / 3600}小时前"
            ago < 86400 * 30 -> "${ago / 86400}天前"
            else -> format("yyyy-MM-dd", time)
        }
    }

    private fun seconds(time: Any?): Long = time?.toString()?.trim()?.toLongOrNull() ?: 0L

    private fun format(pattern: String, time: Any?): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(seconds(time) * 1000))
}
