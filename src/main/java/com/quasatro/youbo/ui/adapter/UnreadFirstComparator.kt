/*
 * Puts keys with unread messages ahead of keys without, by reversing the Boolean comparison (false
 * sorts before true); equal flags return 0.
 */
package com.quasatro.youbo.ui.adapter

import java.util.Comparator

/** 有未读消息的会话排在前面 */
class UnreadFirstComparator :
    Comparator<ConversationAdapter.ConversationSortKey> {
    override fun compare(
        o1: ConversationAdapter.ConversationSortKey,
        o2: ConversationAdapter.ConversationSortKey
    ): Int {
        return o2.hasUnread.compareTo(o1.hasUnread)
    }
}
