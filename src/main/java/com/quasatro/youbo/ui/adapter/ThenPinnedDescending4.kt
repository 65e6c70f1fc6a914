package com.quasatro.youbo.ui.adapter

/**
 * Same ordering as ThenPinnedDescending1: ties from the wrapped comparator put pinned keys first.
 */
internal class ThenPinnedDescending4<T>(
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
