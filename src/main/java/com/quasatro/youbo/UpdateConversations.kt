/*
 * Merges a batch of changed conversations into the fragment's raw list and pushes the filtered
 * result to its adapter. Hidden status is looked up on the IO dispatcher, and hidden conversations
 * are dropped. The raw list is then replaced by ID and re-sorted newest first. The adapter update,
 * empty-state refresh and shared count are applied on the main thread inside
 * runWhenConversationListIdle.
 */
package com.quasatro.youbo

import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.FriendUtils
import io.openim.android.sdk.models.ConversationInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateConversations(
    list: List<ConversationInfo>,
    fragment: ConversationFragment,
    changeType: ConversationEvents.ChangeType,
    uiTimeStr: String,
    isAtTop: Boolean
) {
    // Each ID is checked on its own, so a failed lookup only logs and leaves that conversation
    // visible.
    val hiddenSet = withContext(Dispatchers.IO) {
        val result = mutableSetOf<String>()
        for (info in list) {
            try {
                val conversationID = info.conversationID.orEmpty()
                if (FriendUtils.isConversationHidden(conversationID)) {
                    result.add(info.conversationID.orEmpty())
                }
            } catch (e: Exception) {
                FileLogger.e("ConversationUpdate", "查询会话隐藏状态失败: ${e.message}")
            }
        }
        result
    }

    val visibleConversations = list.filterNot { hiddenSet.contains(it.conversationID) }
    // Removing entries with the same ID before adding keeps one copy per conversation. Hidden ones
    // in the batch are not matched here, so any copy already in the list stays.
    fragment.rawConversations.removeAll { r -> visibleConversations.any { it.conversationID == r.conversationID } }
    fragment.rawConversations.addAll(visibleConversations)
    if (fragment.rawConversations.size > 1) {
        // Sorts in descending order by latestMsgSendTime: times 100, 300, 200 become 300, 200,
        // 100.
        fragment.rawConversations.sortWith { o1, o2 ->
            o2.latestMsgSendTime.compareTo(o1.latestMsgSendTime)
        }
    }
    // The adapter receives what tabFiltered returns for the sorted raw list, not the raw list
    // itself.
    val filtered = fragment.tabFiltered(fragment.rawConversations)

    withContext(Dispatchers.Main) {
        fragment.runWhenConversationListIdle {
            // FORCE_UPDATE replaces items through setItems with true; every other change type goes
            // through updateItems.
            if (changeType == ConversationEvents.ChangeType.FORCE_UPDATE) {
                FileLogger.i("ConversationUpdate", "[${uiTimeStr}] 执行强制更新 - 接收数据量: ${list.size}, 过滤后: ${filtered.size}, 变更类型: $changeType, 当前适配器数量: ${fragment.adapter.itemCount}")

                // Only the first three conversations are logged, which keeps the log short.
                filtered.take(3).forEachIndexed { index, conv ->
                    FileLogger.d("ConversationUpdate", "[${uiTimeStr}] 会话[$index]: ID=${conv.conversationID}, 类型=${conv.conversationType}, 显示名=${conv.showName}")
                }

                val updateStartTime = System.currentTimeMillis()
                fragment.adapter.setItems(filtered, true)
                val updateEndTime = System.currentTimeMillis()
                val updateDuration = updateEndTime - updateStartTime
                FileLogger.i("ConversationUpdate", "[${uiTimeStr}] adapter.setItems 调用完成，新的适配器数量: ${fragment.adapter.itemCount}, 耗时: ${updateDuration}ms")
            } else {
                FileLogger.i("ConversationUpdate", "[${uiTimeStr}] 执行普通更新 - 接收数据量: ${list.size}, 过滤后: ${filtered.size}")
                val updateStartTime = System.currentTimeMillis()
                fragment.adapter.updateItems(filtered)
                val updateEndTime = System.currentTimeMillis()
                val updateDuration = updateEndTime - updateStartTime
                FileLogger.i("ConversationUpdate", "[${uiTimeStr}] adapter.updateItems 调用完成，适配器数量: ${fragment.adapter.itemCount}, 耗时: ${updateDuration}ms")
            }

            fragment.updateEmptyVisibility()
            // The count is read after the adapter change, so ConversationEvents holds what the
            // adapter now contains.
            ConversationEvents.conversationCount = fragment.adapter.itemCount
            fragment.lastDataUpdateTime = System.currentTimeMillis()
            // Scrolls only if the caller reported the list was at the top and there is at least
            // one item.
            if (isAtTop && fragment.adapter.itemCount > 0) {
                FileLogger.d("ConversationUpdate", "[${uiTimeStr}] 列表更新后自动滚动到顶部")
                fragment.scrollConversationListToTop()
            }
        }
    }
}
