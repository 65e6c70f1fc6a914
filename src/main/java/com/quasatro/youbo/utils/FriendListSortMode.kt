/*
 * Sort modes, each with a stored int and a display title; fromValue maps unknown ints, such as 2,
 * to ALPHABETICAL.
 */
package com.quasatro.youbo.utils

/** 好友列表排序模式 */
enum class FriendListSortMode(val value: Int, val displayTitle: String) {
    ALPHABETICAL(0, "按拼音"),
    RECENT(1, "最近添加"),
    AI_COMPANION(3, "AI亲友");

    companion object {
        fun fromValue(value: Int): FriendListSortMode =
            entries.find { it.value == value } ?: ALPHABETICAL
    }
}
