/*
 * Puts pinned keys ahead of unpinned ones by comparing the flags in reverse order. Keys with the
 * same flag compare as 0, which leaves their order to other comparators.
 */
package com.quasatro.youbo.ui.adapter

import java.util.Comparator

/** 置顶会话排在前面（降序） */
class PinnedFirstComparator :
    Comparator<ConversationAdapter.ConversationSortKey> {
    override fun compare(
        o1: ConversationAdapter.ConversationSortKey,
        o2: ConversationAdapter.ConversationSortKey
    ): Int {
        // 置顶的排在前面（降序：true(1) 排在 false(0) 前面）
        return o2.isPinned.compareTo(o1.isPinned)
    }
}
