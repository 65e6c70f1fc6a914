/*
 * Wraps a comparator and, only on a tie, puts pinned ConversationSortKey values first by comparing
 * b's isPinned to a's; elements of any other type throw on the cast.
 */
package com.quasatro.youbo.ui.adapter

/**
 * Tie-breaker: pinned (pinned first).
 */
internal class ThenPinnedDescending<T>(
    private val comparator: java.util.Comparator<T>
) : java.util.Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val c = comparator.compare(a, b)
        if (c != 0) return c
        val pa = (b as ConversationAdapter.ConversationSortKey).isPinned
        val pb = (a as ConversationAdapter.ConversationSortKey).isPinned
        return kotlin.comparisons.compareValues(pa, pb)
    }
}
