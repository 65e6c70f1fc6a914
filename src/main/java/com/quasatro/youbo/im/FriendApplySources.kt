/*
 * Holds the codes that mark where a friend request came from, the set of accepted codes, an extra
 * key for passing a code along, and parsing that removes a leading "[SRC:code]" tag from a request
 * message. VALID lists fifteen codes including UNKNOWN. stripSourcePrefix does not check the tag's
 * code against that set.
 */
package com.quasatro.youbo.im

import kotlin.jvm.JvmStatic
import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * 加好友申请来源标识（SRC）。
 *
 * reqMsg 可带 `[SRC:code]` 前缀，展示时通过 [stripSourcePrefix] 剥离前缀得到纯备注。
 */
object FriendApplySources {
    // 资料页路径
    const val PROFILE_SEARCH = "profile_search"
    const val PROFILE_SEARCH_QR = "profile_search_qr"
    const val PROFILE_PAGE_GENERAL = "profile_page_general"
    const val PROFILE_PAGE_GROUP_CHAT = "profile_page_group_chat"

    // 独立添加路径
    const val VISITORS = "visitors"
    const val NEARBY = "nearby"
    const val RTC_MATCH_HISTORY = "rtc_match_history"
    const val RTC_ANCHOR_GRID = "rtc_anchor_grid"
    const val RTC_IN_CALL = "rtc_in_call"
    const val NOTE_DETAIL = "note_detail"
    const val NOTE_SQUARE = "note_square"
    const val NICKNAME_SEARCH = "nickname_search" // 搜索昵称
    const val CHAT_HEADER = "chat_header" // 聊天顶部
    const val OTHER = "other" // 兜底场景

    // 未带 SRC 时的默认标记
    const val UNKNOWN = "unknown"

    // 透传申请来源所用的 extra 键
    const val EXTRA_APPLY_SOURCE = "extra_friend_apply_source"

    /**
     * 允许的来源集合。
     * 新增来源时需在这里登记。
     */
    val VALID: Set<String> = setOf(
        PROFILE_SEARCH, PROFILE_SEARCH_QR,
        PROFILE_PAGE_GENERAL, PROFILE_PAGE_GROUP_CHAT,
        VISITORS, NEARBY, RTC_MATCH_HISTORY, RTC_ANCHOR_GRID, RTC_IN_CALL, NOTE_DETAIL, NOTE_SQUARE,
        NICKNAME_SEARCH, CHAT_HEADER, OTHER, UNKNOWN
    )

    /**
     * The code must be letters, digits or underscores. Whitespace after the bracket is skipped,
     * and DOT_MATCHES_ALL lets the remainder span lines.
     */
    private val srcPrefixRegex = Regex("^\\[SRC:([a-zA-Z0-9_]+)\\]\\s*(.*)$", RegexOption.DOT_MATCHES_ALL)

    /**
     * 去掉 reqMsg 开头的 `[SRC:xxx]` 前缀，返回纯备注部分。
     */
    @JvmStatic
    fun stripSourcePrefix(rawReqMsg: String?): String {
        val raw = rawReqMsg?.trim().orEmpty()
        if (raw.isEmpty()) return ""
        // For example, "[SRC:nearby]  hi\nthere" returns "hi\nthere". "[SRC:a-b] hi" does not
        // match and is returned whole, and "[SRC:x]" alone returns an empty string.
        val m = srcPrefixRegex.matchEntire(raw) ?: return raw
        return m.groupValues.getOrNull(2)?.trim().orEmpty()
    }
}
