/*
 * Builds the conversation list from snapshots of conversations. setItems, updateItems,
 * setSearchQuery and setUnreadFilter each sort with sortForUi and hand the result to
 * applyDataSetUpdate. rebuildIndexMap turns items into rows, where an optional pinned bar comes
 * before pinned conversations, and maps each shown conversation ID to its row position. items,
 * rows and indexMap are shared state: rows must be rebuilt before any notify, or positions and
 * view types will not match. Rows are bound either in full or partly through list payloads of
 * codes. The typing set changes a row's preview text without changing its data.
 */
package com.quasatro.youbo.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import coil.transform.RoundedCornersTransformation
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.UserPresenceManager
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 会话列表适配器：置顶栏、排序（置顶 > 草稿 > 最新时间；未读优先模式；搜索匹配优先）、
 * 局部刷新（[ConversationDiffCallback] 的 payload 码）、群头像合成、正在输入提示。
 */
class ConversationAdapter(
    private val scope: CoroutineScope,
    private val onItemClick: (ConversationInfo) -> Unit,
    private val onItemLongClick: (View, ConversationInfo) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 置顶栏行（可折叠置顶会话） */
    object PinnedBarMarker

    /**
     * Holds the fields a diff compares for a row besides the payload-driven ones: display name,
     * pinned flag and group @ type.
     */
    data class DiffItemInfo(val displayName: String, val isPinned: Boolean, val groupAtType: Int)

    /**
     * Holds one conversation's sorting inputs. They are computed once per sort by sortKeyOf, so
     * the comparators do not query FriendUtils on every comparison.
     */
    data class ConversationSortKey(
        val conversationID: String,
        val displayName: String,
        val isPinned: Boolean,
        val hasUnread: Boolean,
        val hasDraft: Boolean,
        val latestMsgTime: Long,
    )

    /**
     * Tags which change caused a data-set update, so applyDataSetUpdate and applyLastSelected can
     * tell a new list, a query, a filter toggle and a selection apart.
     */
    sealed class AdapterAction {
        data class SetItems(val list: List<ConversationInfo>) : AdapterAction()
        data class SetSearchQuery(val query: String?) : AdapterAction()
        data class SetUnreadFilter(val enabled: Boolean) : AdapterAction()
        data class SaveLastSelected(val id: String?) : AdapterAction()
    }

    interface MessageCallback {
        fun onSuccess(messageJson: String?)
        fun onError(error: String?)
    }

    /**
     * UNREAD_FIRST puts conversations with unread messages ahead of pinned ones. It is ignored
     * while a search query is set.
     */
    enum class SortMode { DEFAULT, UNREAD_FIRST }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        val tvAvatarText: TextView = view.findViewById(R.id.tvAvatarText)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvPreview: TextView = view.findViewById(R.id.tvPreview)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvUnread: TextView = view.findViewById(R.id.tvUnread)
        val tvMute: ImageView = view.findViewById(R.id.tvMute)
        val ivDraftIcon: ImageView = view.findViewById(R.id.ivDraftIcon)
        val ivGroupIcon: ImageView = view.findViewById(R.id.ivGroupIcon)
        val tvSelfTag: TextView = view.findViewById(R.id.tvSelfTag)
        val tvAiCompanionTag: TextView = view.findViewById(R.id.tvAiCompanionTag)
        /**
         * boundGroupId and boundAvatarKey record what the holder last showed, so a recycled holder
         * can tell whether its current avatar still fits. avatarJob is the group-avatar coroutine,
         * and it is cancelled on rebind.
         */
        var boundGroupId: String? = null
        var boundAvatarKey: String? = null
        var avatarJob: Job? = null
    }

    private class PinnedBarVH(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * items is the last sorted and filtered list. rows is what RecyclerView actually shows, and it
     * can differ from items by the pinned bar and collapsed rows.
     */
    internal val items = mutableListOf<ConversationInfo>()
    private var rows: List<Any> = emptyList()
    private val indexMap = HashMap<String, Int>()
    internal var searchQuery: String? = null
    internal var unreadFilterEnabled = false
    internal var pinnedCollapsed = false
    internal var lastSelectedConversationID: String? = null
    var sortMode = SortMode.DEFAULT
    /** 正在输入的会话 ID */
    private val typingConversationIDs = mutableSetOf<String>()
    internal val avatarCornerRadiusDp = 8f
    private val gson = Gson()

    /**
     * Returns a copy, so callers cannot change items behind the adapter's back.
     */
    fun getItems(): List<ConversationInfo> = ArrayList(items)

    /** 整体替换数据：排序后全量刷新（手动刷新）或按差异刷新 */
    fun setItems(list: List<ConversationInfo>, isManualRefresh: Boolean = false) {
        applyDataSetUpdate(AdapterAction.SetItems(list), sortForUi(list), isManualRefresh, searchQuery, unreadFilterEnabled)
    }

    /** 增量更新：只按差异刷新 */
    fun updateItems(list: List<ConversationInfo>) {
        applyDataSetUpdate(AdapterAction.SetItems(list), sortForUi(list), false, searchQuery, unreadFilterEnabled)
    }

    fun setSearchQuery(query: String?) {
        // Whitespace-only or empty queries become null, so search mode is off for " ". The field
        // is assigned before sortForUi runs because sortForUi reads searchQuery.
        val q = query?.trim()?.takeIf { it.isNotEmpty() }
        searchQuery = q
        applyDataSetUpdate(AdapterAction.SetSearchQuery(q), sortForUi(items), true, q, unreadFilterEnabled)
    }

    fun setUnreadFilter(enabled: Boolean) {
        // Assigned before sorting because sortForUi reads unreadFilterEnabled to drop read
        // conversations.
        unreadFilterEnabled = enabled
        applyDataSetUpdate(AdapterAction.SetUnreadFilter(enabled), sortForUi(items), true, searchQuery, enabled)
    }

    fun saveLastSelected(id: String?) = applyLastSelected(AdapterAction.SaveLastSelected(id))

    fun setTyping(conversationID: String, typing: Boolean) {
        // A notify happens only when the set really changed, so repeated typing=true calls refresh
        // nothing. The row is refreshed with payload 6 if it is on screen. A collapsed pinned
        // conversation has no row position (-1), so it is skipped.
        val changed = if (typing) typingConversationIDs.add(conversationID) else typingConversationIDs.remove(conversationID)
        if (changed) notifyPinnedPayloadByConversationIndex(getPositionByConversationID(conversationID))
    }

    fun togglePinnedCollapsed() {
        pinnedCollapsed = !pinnedCollapsed
        // A full rebuild and notifyDataSetChanged happen here because collapsing adds or removes a
        // whole block of rows, which no diff is computed for.
        rebuildIndexMap()
        notifyDataSetChanged()
    }

    /** 排序：先按各会话的排序键排好，再按 ConversationOrderComparator 套回会话 */
    private fun sortForUi(list: List<ConversationInfo>): ArrayList<ConversationInfo> {
        // Conversations with a null or empty ID are dropped both here and in the sort below, so
        // they never reach the list.
        val keys = list.filter { !it.conversationID.isNullOrEmpty() }.map { sortKeyOf(it) }
        val q = searchQuery?.lowercase(Locale.getDefault())
        val comparator: Comparator<ConversationSortKey> = when {
            // The comparators wrap one another, and the innermost one decides first. With a query,
            // search matches come first, then pinned, then draft, then newest time.
            q != null -> ThenLatestMsgTimeDescending(ThenDraftDescending(ThenPinnedDescending(DescendingMatchComparator(q))))
            sortMode == SortMode.UNREAD_FIRST ->
                ThenLatestMsgTimeDescending(ThenDraftDescending(ThenPinnedDescending(UnreadFirstComparator())))
            else -> ThenLatestMsgTimeDescending(ThenDraftDescending(PinnedFirstComparator()))
        }
        // Each ID is mapped to its rank in the sorted keys. If an ID appears twice, toMap keeps
        // the later rank.
        val order = keys.sortedWith(comparator).mapIndexed { i, k -> k.conversationID to i }.toMap()
        var sorted = list.filter { !it.conversationID.isNullOrEmpty() }.sortedWith(ConversationOrderComparator(order))
        // The unread filter runs after ordering, so the remaining conversations keep their
        // relative order.
        if (unreadFilterEnabled) sorted = sorted.filter { it.unreadCount > 0 }
        return ArrayList(sorted)
    }

    private fun sortKeyOf(c: ConversationInfo) = ConversationSortKey(
        c.conversationID.orEmpty(),
        displayNameOf(c),
        isPinnedFlag(c),
        c.unreadCount > 0,
        !c.draftText.isNullOrEmpty(),
        maxOf(c.latestMsgSendTime, if (c.draftText.isNullOrEmpty()) 0L else c.draftTextTime),
    )

    internal fun displayNameOf(c: ConversationInfo): String =
        if (isGroupConversation(c)) c.showName.orEmpty() else FriendUtils.getSingleChatDisplayName(c)

    internal fun isPinnedFlag(c: ConversationInfo): Boolean = c.isPinned

    /**
     * A single chat always reports 0, so a stale groupAtType on it adds no @ prefix.
     */
    internal fun groupAtTypeOf(c: ConversationInfo): Int = if (isGroupConversation(c)) c.groupAtType else 0

    /**
     * Conversation types 2 and 3 both count as group chats throughout this adapter.
     */
    internal fun isGroupConversation(c: ConversationInfo): Boolean = c.conversationType == 3 || c.conversationType == 2

    internal fun faceUrlUnchanged(old: ConversationInfo, new: ConversationInfo): Boolean =
        isGroupConversation(old) || old.faceURL == new.faceURL

    /**
     * Falls back in order: the cached group face for groups, the user's own face for the self
     * chat, the friend's face for single chats, and finally the conversation's faceURL. An empty
     * result leads to the placeholder.
     */
    internal fun resolveFaceUrl(item: ConversationInfo, context: Context): String? =
        if (isGroupConversation(item)) {
            OpenIMInitializer.getCachedGroupFaceURL(item.groupID.orEmpty())?.takeIf { it.isNotEmpty() } ?: item.faceURL
        } else if (FriendUtils.isSelfConversation(item)) {
            FriendUtils.selfFaceURL().ifEmpty { item.faceURL }
        } else {
            FriendUtils.findFriendByUserID(item.userID.orEmpty())?.friendUser?.faceURL?.takeIf { it.isNotEmpty() } ?: item.faceURL
        }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density 1.5 is
     * 4.5, and 4.5 + 0.5 truncates to 5.
     */
    internal fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** 置顶栏 + 会话行；折叠时隐藏置顶会话 */
    internal fun buildDiffList(list: List<ConversationInfo>, collapsed: Boolean): List<Any> {
        val pinned = list.filter { isPinnedFlag(it) }
        // There is no pinned bar while searching or when nothing is pinned, so the rows are
        // exactly the list.
        if (pinned.isEmpty() || searchQuery != null) return list
        val out = ArrayList<Any>(list.size + 1)
        out.add(PinnedBarMarker)
        if (!collapsed) out.addAll(pinned)
        // Pinned conversations move ahead of the others but keep their sorted order. For example,
        // [A pinned, B, C pinned] becomes [bar, A, C, B], or [bar, B] when collapsed.
        out.addAll(list.filterNot { isPinnedFlag(it) })
        return out
    }

    internal fun diffCallback(old: List<Any>, new: List<Any>): DiffUtil.Callback = ConversationDiffCallback(old, new, this)

    internal fun rebuildIndexMap() {
        rows = buildDiffList(items, pinnedCollapsed)
        indexMap.clear()
        // Only conversation rows are indexed, so hidden pinned conversations and the bar are not
        // in the map.
        rows.forEachIndexed { i, row -> if (row is ConversationInfo) indexMap[row.conversationID.orEmpty()] = i }
    }

    internal fun getPositionByConversationID(id: String?): Int = if (id == null) -1 else indexMap[id] ?: -1

    internal fun notifyPinnedPayloadByConversationIndex(pos: Int) {
        // The payload is a list so onBindViewHolder can flatten codes from several merged
        // payloads.
        if (pos in rows.indices) notifyItemChanged(pos, listOf(6))
    }

    internal fun convertMessageToJsonString(msg: Message): String = gson.toJson(msg)

    override fun getItemCount(): Int = rows.size

    /**
     * The pinned bar is recognised by identity with the single marker object.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] === PinnedBarMarker) TYPE_PINNED_BAR else TYPE_CONVERSATION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_PINNED_BAR) {
            val tv = TextView(parent.context)
            val pad = dpToPx(parent.context, 12)
            // 12dp of horizontal padding and half that vertically. Tapping the bar anywhere
            // toggles collapse.
            tv.setPadding(pad, pad / 2, pad, pad / 2)
            tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tv.setOnClickListener { togglePinnedCollapsed() }
            return PinnedBarVH(tv)
        }
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (holder is PinnedBarVH) {
            // The count comes from items rather than rows, so it stays correct while the pinned
            // rows are collapsed.
            val n = items.count { isPinnedFlag(it) }
            holder.text.text = if (pinnedCollapsed) "置顶聊天（$n）▸" else "置顶聊天（$n）▾"
            return
        }
        bind(holder as VH, row as ConversationInfo)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // 只有未读/免打扰/预览/时间/置顶变化时局部刷新；头像与名称变化走整行绑定
        val codes = payloads.flatMap { (it as? List<*>) ?: emptyList<Any?>() }
        // A full bind happens for no payload, for the pinned bar, or when code 5 or 7 is present.
        // Any other codes refresh only the unread, preview, time and selection state.
        if (payloads.isEmpty() || holder !is VH || codes.any { it == 5 || it == 7 }) {
            onBindViewHolder(holder, position)
            return
        }
        val item = rows[position] as? ConversationInfo ?: return
        bindUnread(holder, item)
        bindPreview(holder, item)
        holder.tvTime.text = formatTime(item.latestMsgSendTime)
        // Click listeners are set again here so that they capture the current item instead of the
        // one from an earlier bind.
        bindSelection(holder, item)
    }

    private fun bind(holder: VH, item: ConversationInfo) {
        val ctx = holder.itemView.context
        holder.tvName.text = displayNameOf(item)
        holder.tvSelfTag.visibility = if (FriendUtils.isSelfConversation(item)) View.VISIBLE else View.GONE
        holder.tvAiCompanionTag.visibility =
            if (!isGroupConversation(item) && UserPresenceManager.isAiCompanion(item.userID)) View.VISIBLE else View.GONE
        holder.ivGroupIcon.visibility = if (isGroupConversation(item)) View.VISIBLE else View.GONE
        holder.tvTime.text = formatTime(item.latestMsgSendTime)
        bindUnread(holder, item)
        bindPreview(holder, item)
        bindSelection(holder, item)
        bindAvatar(holder, item, ctx)
    }

    private fun bindSelection(holder: VH, item: ConversationInfo) {
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.itemView.setOnLongClickListener { onItemLongClick(it, item); true }
        // The activated state marks the last opened conversation, and the selected state marks
        // pinned ones. Both are available for state-list backgrounds.
        holder.itemView.isActivated = item.conversationID == lastSelectedConversationID
        holder.itemView.isSelected = isPinnedFlag(item)
    }

    private fun bindUnread(holder: VH, item: ConversationInfo) {
        // Any nonzero recvMsgOpt counts as muted.
        val muted = item.recvMsgOpt != 0
        holder.tvMute.visibility = if (muted) View.VISIBLE else View.GONE
        holder.tvUnread.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
        // 免打扰会话只显示小红点，不显示数字
        holder.tvUnread.text = when {
            muted -> ""
            // Counts above 99 are capped, so 150 shows "99+".
            item.unreadCount > 99 -> "99+"
            else -> item.unreadCount.toString()
        }
    }

    private fun bindPreview(holder: VH, item: ConversationInfo) {
        val draft = item.draftText
        holder.ivDraftIcon.visibility = if (!draft.isNullOrEmpty()) View.VISIBLE else View.GONE
        holder.tvPreview.text = previewText(item)
    }

    /** 预览文字：正在输入 > 草稿 > [有人@我] + 最新消息 */
    internal fun previewText(item: ConversationInfo): String {
        if (item.conversationID in typingConversationIDs) return "对方正在输入..."
        val draft = item.draftText
        if (!draft.isNullOrEmpty()) return "[草稿] $draft"
        // Types 1 and 3 both show the "@me" prefix. Non-group chats always get no prefix because
        // groupAtTypeOf returns 0 for them.
        val at = when (groupAtTypeOf(item)) {
            1 -> "[有人@我] "
            2 -> "[@所有人] "
            3 -> "[有人@我] "
            else -> ""
        }
        // If latestMsg is not valid JSON, the body is left empty instead of failing the bind.
        val msg = try { gson.fromJson(item.latestMsg, Message::class.java) } catch (_: Exception) { null }
        val body = msg?.let { messageSummary(it, item) }.orEmpty()
        // For a muted chat with hidden badge numbers, the count moves into the text. For example,
        // 5 unread gives "[5条] ". A single unread message gets no prefix.
        val unreadPrefix = if (item.recvMsgOpt != 0 && item.unreadCount > 1) "[${item.unreadCount}条] " else ""
        return at + unreadPrefix + body
    }

    private fun messageSummary(m: Message, item: ConversationInfo): String {
        val text = when (m.contentType) {
            101 -> m.textElem?.content.orEmpty()
            106 -> m.atTextElem?.text.orEmpty()
            102 -> "[图片]"
            103 -> "[语音]"
            104 -> "[视频]"
            105 -> "[文件]"
            108 -> "[名片]"
            109 -> "[位置]"
            107 -> "[聊天记录]"
            114 -> m.quoteElem?.text.orEmpty()
            115 -> "[表情]"
            110 -> "[自定义消息]"
            else -> if (m.contentType >= 1000) "[系统消息]" else "[消息]"
        }
        // 群聊里别人发的消息带上发送者昵称
        return if (isGroupConversation(item) && m.contentType < 1000 && !m.senderNickname.isNullOrEmpty() &&
            !FriendUtils.isSelfUser(m.sendID)
        ) "${m.senderNickname}: $text" else text
    }

    /**
     * Cancelling the previous job stops an old group-avatar load from drawing into a recycled
     * holder.
     */
    private fun bindAvatar(holder: VH, item: ConversationInfo, ctx: Context) {
        holder.avatarJob?.cancel()
        holder.boundAvatarKey = item.conversationID
        val transform = RoundedCornersTransformation(dpToPx(ctx, avatarCornerRadiusDp.toInt()).toFloat())
        val name = displayNameOf(item)
        holder.tvAvatarText.text = name.take(1)
        if (isGroupConversation(item) && !item.groupID.isNullOrEmpty()) {
            val groupId = item.groupID
            // When the same group is bound again, the current image is kept and no placeholder is
            // set, so rebinds do not flash.
            val keep = holder.boundGroupId == groupId
            holder.boundGroupId = groupId
            if (!keep) holder.ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            holder.avatarJob = scope.launch {
                loadGroupConversationAvatar(holder, groupId, item, keep, transform, R.drawable.bg_avatar_placeholder)
            }
            return
        }
        holder.boundGroupId = null
        val faceUrl = resolveFaceUrl(item, ctx)
        if (faceUrl.isNullOrEmpty()) {
            // dispose cancels any pending Coil request, so a late load cannot overwrite the
            // placeholder.
            holder.ivAvatar.dispose()
            holder.ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
        } else {
            holder.ivAvatar.load(faceUrl) {
                transformations(transform)
                error(R.drawable.bg_avatar_placeholder)
            }
        }
    }

    private fun formatTime(time: Long): String {
        if (time <= 0L) return ""
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val pattern = when {
            // The year check comes first, so a time from December 31 viewed on January 1 shows the
            // full date rather than "yesterday".
            now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> "yyyy/MM/dd"
            now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) -> "HH:mm"
            // Only a day-of-year difference of exactly 1 shows "yesterday". For example, day 100
            // against day 99 does, while day 98 falls through to MM/dd.
            now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1 -> return "昨天"
            else -> "MM/dd"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    companion object {
        private const val TYPE_CONVERSATION = 0
        private const val TYPE_PINNED_BAR = 1
    }
}
