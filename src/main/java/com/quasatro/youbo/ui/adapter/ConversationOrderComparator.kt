/*
 * Orders conversations by the rank stored for their ID in sortedMap, with lower numbers first. IDs
 * missing from the map get Int.MAX_VALUE, so they sort after every ranked ID and compare equal to
 * each other.
 */
package com.quasatro.youbo.ui.adapter

import io.openim.android.sdk.models.ConversationInfo

import java.util.Comparator

/** 按 sortedMap 中的顺序升序排列，数字小的排在前面，不在其中的排在最后 */
class ConversationOrderComparator(private val sortedMap: Map<String, Int>) :
    Comparator<ConversationInfo> {
    override fun compare(o1: ConversationInfo, o2: ConversationInfo): Int {
        val idx1 = sortedMap[o1.conversationID] ?: Int.MAX_VALUE
        val idx2 = sortedMap[o2.conversationID] ?: Int.MAX_VALUE
        return idx1.compareTo(idx2)
    }
}
