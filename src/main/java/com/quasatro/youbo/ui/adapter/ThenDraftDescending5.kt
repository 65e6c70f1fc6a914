package com.quasatro.youbo.ui.adapter

/**
 * Same as ThenDraftDescending2: ties from the wrapped comparator put keys with drafts first.
 */
internal class ThenDraftDescending5<T>(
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
