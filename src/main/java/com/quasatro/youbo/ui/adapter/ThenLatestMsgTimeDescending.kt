/*
 * Wraps a comparator and, only on a tie, compares b's latestMsgTime to a's, so times 200 and 100
 * give a negative result and 200 sorts first; non-ConversationSortKey elements throw.
 */
package com.quasatro.youbo.ui.adapter

/**
 * Tie-breaker: latest message time (newer first).
 */
internal class ThenLatestMsgTimeDescending<T>(
    private val comparator: java.util.Comparator<T>
) : java.util.Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val c = comparator.compare(a, b)
        if (c != 0) return c
        val ta = (b as ConversationAdapter.ConversationSortKey).latestMsgTime
        val tb = (a as ConversationAdapter.ConversationSortKey).latestMsgTime
        return kotlin.comparisons.compareValues(ta, tb)
    }
}
