/*
 * Puts keys whose display name contains lowerQ ahead of keys that don't. The name is lowercased in
 * the default locale, so lowerQ must already be lowercase or a query with capitals never matches.
 * Two matching or two non-matching keys compare as 0.
 */
package com.quasatro.youbo.ui.adapter

import java.util.Comparator
import java.util.Locale

/** 搜索降序匹配比较器 */
class DescendingMatchComparator(private val lowerQ: String) :
    Comparator<ConversationAdapter.ConversationSortKey> {
    override fun compare(
        o1: ConversationAdapter.ConversationSortKey,
        o2: ConversationAdapter.ConversationSortKey
    ): Int {
        val m1 = o1.displayName.lowercase(Locale.getDefault()).contains(lowerQ)
        val m2 = o2.displayName.lowercase(Locale.getDefault()).contains(lowerQ)
        // 降序：匹配 > 不匹配
        return m2.compareTo(m1) // true(1) 排在 false(0) 前面
    }
}
