/*
 * Holds pure display helpers for note cards: the cover aspect multiplier, compact collect counts
 * and the author-name fallback.
 */
package com.quasatro.youbo.ui.explore

import com.quasatro.youbo.network.UserNoteListItem
import java.util.Locale

/** 笔记展示相关纯函数 */
object ExploreNoteUi {
    /** 封面区高度 = 卡片宽 × (4/3) */
    const val COVER_HEIGHT_MULTIPLIER = 4f / 3f

    /**
     * Negatives show as 0 and values below 10000 show unchanged. 12345 becomes 1.2345, giving
     * "1.2万", and 1234567 becomes 123.4567, which is at least 100 and gives "123万".
     */
    fun formatCollectCount(n: Long): String =
        when {
            n < 0 -> "0"
            n >= 10_000 -> {
                val tenThousandths = n / 10_000.0
                if (tenThousandths >= 100.0) {
                    String.format(Locale.CHINA, "%.0f万", tenThousandths)
                } else {
                    String.format(Locale.CHINA, "%.1f万", tenThousandths)
                }
            }
            else -> n.toString()
        }

    /** 昵称优先；为空时回退 account */
    fun displayAuthorName(note: UserNoteListItem): String =
        note.authorNickname.trim().takeIf { it.isNotEmpty() } ?: note.account
}
