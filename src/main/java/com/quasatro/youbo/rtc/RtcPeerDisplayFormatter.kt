/*
 * Null or blank input gives an empty string; for example "  Alexander " becomes "Alex".
 */
package com.quasatro.youbo.rtc

/** 通话内对端展示名：去首尾空白，超过 4 个字符仅显示前 4 字。 */
object RtcPeerDisplayFormatter {

    private const val MAX_NICKNAME_LENGTH = 4

    fun callPeerNickname(raw: String?): String {
        val trimmed = raw.orEmpty().trim()
        if (trimmed.isEmpty()) return trimmed
        return trimmed.take(MAX_NICKNAME_LENGTH)
    }
}
