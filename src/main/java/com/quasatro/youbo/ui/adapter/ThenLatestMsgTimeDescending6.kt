package com.quasatro.youbo.ui.adapter

/**
 * Same as ThenLatestMsgTimeDescending3: ties from the wrapped comparator put the newest
 * latestMsgTime first.
 */
internal class ThenLatestMsgTimeDescending6<T>(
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
