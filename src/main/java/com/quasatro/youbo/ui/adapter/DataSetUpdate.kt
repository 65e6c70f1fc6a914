/*
 * Replaces the conversation adapter's items and notifies RecyclerView. Forced updates and search
 * or unread-filter changes get a full refresh, and all other updates get a DiffUtil result. The
 * filter state is stored first, and any exception is logged and swallowed.
 */
package com.quasatro.youbo.ui.adapter

import androidx.recyclerview.widget.DiffUtil

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.models.ConversationInfo

internal fun ConversationAdapter.applyDataSetUpdate(
    action: ConversationAdapter.AdapterAction,
    newItemsForUi: ArrayList<ConversationInfo>,
    forceUpdate: Boolean,
    bgSearchQuery: String?,
    bgUnreadFilterEnabled: Boolean
) {
    try {
        searchQuery = bgSearchQuery
        unreadFilterEnabled = bgUnreadFilterEnabled
        
        try {
            // Snapshot the current items for comparison
            val oldList: MutableList<ConversationInfo> = ArrayList(items)
            
            val hasFilterChanged = action is ConversationAdapter.AdapterAction.SetSearchQuery || 
                                   action is ConversationAdapter.AdapterAction.SetUnreadFilter
            val shouldForceUpdate = forceUpdate || hasFilterChanged
            
            // The diff runs on lists built by buildDiffList from the snapshot, not the live items,
            // with the same pinnedCollapsed value on both sides, before items is replaced.
            val result: DiffUtil.DiffResult? = if (shouldForceUpdate) {
                null
            } else {
                val pinned = pinnedCollapsed
                val flattenedOldList = buildDiffList(oldList, pinned)
                val flattenedNewList = buildDiffList(newItemsForUi, pinned)
                DiffUtil.calculateDiff(diffCallback(flattenedOldList, flattenedNewList))
            }
            
            items.clear()
            items.addAll(newItemsForUi)
            rebuildIndexMap()
            
            // Items and the index map already hold the new data here, so the adapter reports the
            // new counts when RecyclerView applies the updates.
            if (shouldForceUpdate) {
                notifyDataSetChanged()
            } else {
                result?.dispatchUpdatesTo(this)
            }
        } catch (e: Exception) {
            FileLogger.e("ConversationAdapter", "Error in notifyDataSetChanged: ${e.message}")
        }
    } catch (e: Exception) {
        FileLogger.e("ConversationAdapter", "Error in data update: ${e.message}")
    }
}
