/*
 * Compares an old and a new snapshot of the conversation list for DiffUtil, where each entry is
 * either the adapter's PinnedBarMarker or a ConversationInfo. Items are matched by conversation
 * ID, and any marker matches any other marker. Content checks and change payloads use the same
 * fields. Display name, pin flag and group @ type come from adapter helpers through getDiffInfo;
 * the other fields are read straight from the items. getChangePayload turns each changed part into
 * an integer code, so the adapter can rebind only the affected views.
 */
package com.quasatro.youbo.ui.adapter

import androidx.recyclerview.widget.DiffUtil

import com.quasatro.youbo.utils.FriendUtils

import io.openim.android.sdk.models.ConversationInfo

class ConversationDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>,
    private val adapter: ConversationAdapter
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // A marker only matches another marker; mixed pairs return false here because the casts
        // below would throw on a marker.
        if (oldItem is ConversationAdapter.PinnedBarMarker || newItem is ConversationAdapter.PinnedBarMarker) {
            return oldItem is ConversationAdapter.PinnedBarMarker &&
                newItem is ConversationAdapter.PinnedBarMarker
        }
        return (oldItem as ConversationInfo).conversationID == (newItem as ConversationInfo).conversationID
    }

    /**
     * Recomputed on every call through FriendUtils and the adapter's helpers rather than stored,
     * so both items are judged by whatever those helpers return at diff time.
     */
    private fun ConversationInfo.getDiffInfo(): ConversationAdapter.DiffItemInfo {
        val displayName = FriendUtils.getSingleChatDisplayName(this)
        val isPinned = this@ConversationDiffCallback.adapter.isPinnedFlag(this)
        val groupAtType = this@ConversationDiffCallback.adapter.groupAtTypeOf(this)
        return ConversationAdapter.DiffItemInfo(displayName, isPinned, groupAtType)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem is ConversationAdapter.PinnedBarMarker || newItem is ConversationAdapter.PinnedBarMarker) {
            // For markers the result depends on PinnedBarMarker's equals; a marker paired with a
            // conversation is always unequal.
            return oldItem == newItem
        }
        val old = oldItem as ConversationInfo
        val new = newItem as ConversationInfo
        val oldInfo = old.getDiffInfo()
        val newInfo = new.getDiffInfo()

        // Each field that can produce a payload code below is also checked here. Avatar equality
        // comes from faceUrlUnchanged rather than from a direct faceURL comparison. A newly
        // displayed field has to be added in both places.
        return oldInfo.displayName == newInfo.displayName &&
            old.latestMsg == new.latestMsg &&
            old.latestMsgSendTime == new.latestMsgSendTime &&
            old.unreadCount == new.unreadCount &&
            old.recvMsgOpt == new.recvMsgOpt &&
            this@ConversationDiffCallback.adapter.faceUrlUnchanged(old, new) &&
            old.draftText == new.draftText &&
            oldInfo.groupAtType == newInfo.groupAtType &&
            oldInfo.isPinned == newInfo.isPinned
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem is ConversationAdapter.PinnedBarMarker || newItem is ConversationAdapter.PinnedBarMarker) {
            // A null payload makes DiffUtil rebind the marker in full.
            return null
        }
        val old = oldItem as ConversationInfo
        val new = newItem as ConversationInfo
        val oldInfo = old.getDiffInfo()
        val newInfo = new.getDiffInfo()

        // Codes: 1 unread count, 2 mute option, 3 preview text (message, draft or @), 4 time, 5
        // name, 6 pin, 7 avatar. For example, a new message that raises unread from 0 to 1 yields
        // [1, 3, 4].
        val payloads = mutableListOf<Any>()

        // 检查未读数变化
        if (old.unreadCount != new.unreadCount) {
            payloads.add(1)
        }

        // 检查免打扰状态变化
        if (old.recvMsgOpt != new.recvMsgOpt) {
            payloads.add(2)
        }

        // 检查最新消息内容/草稿/@变化
        if (old.latestMsg != new.latestMsg || old.draftText != new.draftText || oldInfo.groupAtType != newInfo.groupAtType) {
            payloads.add(3)
        }

        // 检查消息时间变化
        if (old.latestMsgSendTime != new.latestMsgSendTime) {
            payloads.add(4)
        }

        // 检查会话名称变化
        if (oldInfo.displayName != newInfo.displayName) {
            payloads.add(5)
        }

        // 检查置顶状态变化
        if (oldInfo.isPinned != newInfo.isPinned) {
            payloads.add(6)
        }

        // 检查头像变化（群会话除外）
        if (old.faceURL != new.faceURL && !this.adapter.isGroupConversation(old)) {
            payloads.add(7)
        }

        // If areContentsTheSame reported a change that maps to none of these codes, the empty list
        // becomes null and the row is rebound in full.
        return if (payloads.isNotEmpty()) payloads else null
    }
}
