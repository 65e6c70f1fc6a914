/*
 * Feeds a RecyclerView of recent conversations in which the user ticks forwarding targets, one row
 * per ConversationInfo. The host pushes state in through setItems, setSelectedIDs and
 * setCurrentConversationId, and onBindViewHolder derives each row's title, subtitle and checkbox
 * state from those three values. Taps on the checkbox or the row go to onItemClick, and a false
 * result from a checkbox change flips the box back. Avatars are handed to ListAvatarBinder, and
 * the view holder remembers which conversation and group it was last bound to.
 */
package com.quasatro.youbo.forward

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.R
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ListAvatarBinder
import io.openim.android.sdk.models.ConversationInfo
import kotlinx.coroutines.CoroutineScope

/**
 * 会话转发面板 — 最近会话列表适配器。
 * 使用 ListAvatarBinder 统一头像渲染。
 *
 * 复选框逻辑：
 * - 使用自定义 drawable
 * - CheckBox 始终可用
 */
class ForwardConversationAdapter(
    private val scope: CoroutineScope,
    private val onItemClick: (ConversationInfo) -> Boolean
) : RecyclerView.Adapter<ForwardConversationAdapter.VH>() {

    /**
     * Row identity comes from getItemId rather than position; the flag must be set before any
     * observer is registered, which doing it in init ensures.
     */
    init {
        setHasStableIds(true)
    }

    private val items = mutableListOf<ConversationInfo>()
    /**
     * Conversation IDs that render as checked; the set is read only while binding.
     */
    private val selected = mutableSetOf<String>()
    /**
     * Conversation whose row gets the current-conversation marker in its subtitle; null means no
     * row is marked.
     */
    private var currentConversationId: String? = null

    fun setItems(data: List<ConversationInfo>) {
        items.clear(); items.addAll(data)
        notifyDataSetChanged()
    }
    /**
     * Replaces the checked set without notifying, so rows already on screen keep their old check
     * state until they are next bound.
     */
    fun setSelectedIDs(ids: Set<String>) { selected.clear(); selected.addAll(ids) }
    fun setCurrentConversationId(id: String?) { currentConversationId = id; notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_forward_conversation, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Uses the hash of the conversation ID as the stable ID, and falls back to the row position
     * when the ID is null.
     */
    override fun getItemId(position: Int): Long {
        return items[position].conversationID?.hashCode()?.toLong() ?: position.toLong()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val isCurrentConversation = (item.conversationID == currentConversationId)

        // 单聊显示备注名/对方名，群聊显示群名
        val baseName = when {
            // Type 1 is the type the subtitle labels as a single chat, and only this branch looks
            // up friend remarks.
            item.conversationType == 1 -> {
                // 尝试从 conversationID 解析 userID（si_ 开头表示单聊）
                val peerUserID = item.userID ?: run {
                    val cid = item.conversationID ?: ""
                    // Without a userID, the peer is taken from an ID shaped si_<first>_<second>:
                    // for si_a_b with logged-in user a the peer is b, otherwise a. Any other
                    // prefix, or a split that does not give exactly three parts, yields null and
                    // the title falls back to showName.
                    if (cid.startsWith("si_")) {
                        val parts = cid.split("_")
                        if (parts.size == 3) {
                            val u1 = parts[1]; val u2 = parts[2]
                            if (u1 == OpenIMInitializer.getLoginUserID()) u2 else u1
                        } else null
                    } else null
                }
                if (peerUserID != null) {
                    val remark = FriendUtils.getRemarkName(peerUserID)
                    val friend = FriendUtils.findFriendByUserID(peerUserID)
                    val nickname = friend?.friendUser?.nickname ?: item.showName ?: ""
                    // A non-blank remark wins, and the nickname prefers the friend record over
                    // showName. With remark X and nickname Y the title becomes "X (Y)"; with no
                    // remark, a blank nickname, or a remark equal to the nickname it is the
                    // display name alone.
                    val displayName = remark?.takeIf { it.isNotBlank() } ?: item.showName ?: ""
                    if (remark.isNullOrBlank() || nickname.isBlank() || displayName == nickname) {
                        displayName
                    } else {
                        "$displayName ($nickname)"
                    }
                } else {
                    item.showName ?: ""
                }
            }
            else -> item.showName ?: ""
        }
        holder.tvName.text = baseName
        // Type 1 is labelled single chat and type 3 group chat; any other type gets an empty
        // label, so a current conversation of that type shows the marker alone.
        val rawSubText = when (item.conversationType) {
            1 -> "单聊"
            3 -> "群聊"
            else -> ""
        }.let { base ->
            if (isCurrentConversation) {
                if (base.isNotEmpty()) "$base · 当前会话" else "当前会话"
            } else base
        }
        // Only the marker text is coloured, through a span over its range; the start index cannot
        // be negative here because contains has already matched.
        if (rawSubText.contains("当前会话")) {
            val spannable = SpannableString(rawSubText)
            val start = rawSubText.indexOf("当前会话")
            val end = start + "当前会话".length
            if (start >= 0) {
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#000000")),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            holder.tvSub.text = spannable
        } else {
            holder.tvSub.text = rawSubText
        }

        // CheckBox 始终可用
        holder.cb.visibility = View.VISIBLE
        
        // 使用 CompoundButtonCompat 设置自定义 drawable
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The drawable and tint are applied again on every bind, and the tint is cleared so the
        // selector's own colours show.
        holder.cb.buttonDrawable = ContextCompat.getDrawable(
            holder.itemView.context,
            R.drawable.selector_checkbox_multi_select
        )
        // 清除可能的 tint
        CompoundButtonCompat.setButtonTintList(holder.cb, null)
        
        // The old listener is removed first so that setting isChecked from this row's data does
        // not fire onItemClick for whatever item the recycled holder showed before.
        holder.cb.setOnCheckedChangeListener(null)
        holder.cb.isChecked = selected.contains(item.conversationID)
        holder.itemView.isSelected = selected.contains(item.conversationID)
        
        // 强制设置可点击
        holder.itemView.isClickable = true
        holder.itemView.isEnabled = true
        holder.cb.isClickable = true
        holder.cb.isEnabled = true

        // 回调返回 false 时恢复复选框状态
        val listener = object : CompoundButton.OnCheckedChangeListener {
            // The listener detaches itself before calling back so that reverting the box does not
            // run it again, and reattaches afterwards; when onItemClick returns false the box goes
            // back to !isChecked, its state before the tap.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // 先移除监听器防止递归
                holder.cb.setOnCheckedChangeListener(null)
                
                // 调用 callback
                val allowed = onItemClick(item)
                
                if (!allowed) {
                    // 不允许点击，恢复到原始状态
                    holder.cb.isChecked = !isChecked
                }
                
                // 重新设置监听器
                holder.cb.setOnCheckedChangeListener(this)
            }
        }
        holder.cb.setOnCheckedChangeListener(listener)

        // A row tap calls onItemClick and ignores its result; the row tap itself does not touch
        // the checkbox, whose state follows the selection set on the next bind.
        holder.itemView.setOnClickListener {
            // CheckBox 始终可用，直接触发点击事件
            onItemClick(item)
        }

        // The key is stored on the holder before binding so that the check lambda below compares
        // against this row's conversation.
        holder.boundAvatarKey = item.conversationID
        // The setter lets the binder record a group ID on the holder, and the last lambda reports
        // whether the holder still carries the given key and, when a non-blank group ID is passed,
        // the same group ID.
        ListAvatarBinder.bindConversationAvatar(
            holder.ivAvatar, holder.tvAvatarText,
            item, holder.itemView.context, scope,
            holder.boundAvatarKey,
            holder.boundGroupId,
            { holder.boundGroupId = it },
            { key, gid -> holder.boundAvatarKey == key && (gid == null || gid.isBlank() || holder.boundGroupId == gid) }
        )
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val ivAvatar: ImageView = v.findViewById(R.id.ivAvatar)
        val tvAvatarText: TextView = v.findViewById(R.id.tvAvatarText)
        val tvName: TextView = v.findViewById(R.id.tvName)
        val tvSub: TextView = v.findViewById(R.id.tvSub)
        val cb: CheckBox = v.findViewById(R.id.cbSelect)
        /**
         * Conversation ID and group ID this holder was last bound to, read back through the
         * lambdas given to ListAvatarBinder.
         */
        var boundAvatarKey: String? = null
        var boundGroupId: String? = null
    }
}
