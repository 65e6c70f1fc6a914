/*
 * Wraps a comparator and, only on a tie, orders ConversationSortKey values by hasDraft with the
 * arguments swapped, so true comes before false; any other element type throws on the cast.
 */
package com.quasatro.youbo.ui.adapter

/**
 * Tie-breaker: hasDraft (drafts first when otherwise equal).
 */
internal class ThenDraftDescending<T>(
    private val comparator: java.util.Comparator<T>
) : java.util.Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val c = comparator.compare(a, b)
        if (c != 0) return c
        val da = (b as ConversationAdapter.ConversationSortKey).hasDraft
        val db = (a as ConversationAdapter.ConversationSortKey).hasDraft
        return kotlin.comparisons.compareValues(da, db)
    }
}
