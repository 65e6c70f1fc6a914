/*
 * Feeds a RecyclerView of friends that the user ticks as forwarding targets, one row per Friend.
 * The host supplies the list with setItems and the checked user IDs with setSelectedIDs, which
 * rebinds only the rows whose checked state changed. Binding builds the title from remark and
 * nickname, wires the checkbox through a listener that undoes a change when onItemClick returns
 * false, and shows a gender badge looked up in UserGenderCache.
 */
package com.quasatro.youbo.forward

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
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.utils.ListAvatarBinder
import com.quasatro.youbo.utils.UserGenderCache

/**
 * 通讯录转发面板 — 好友列表适配器。
 * 使用 ListAvatarBinder 统一头像渲染。
 *
 * 复选框逻辑：
 * - 使用自定义 drawable
 * - CheckBox 始终可用
 */
class ForwardFriendAdapter(
    private val onItemClick: (Friend) -> Boolean  // 返回 false 表示拒绝操作
) : RecyclerView.Adapter<ForwardFriendAdapter.VH>() {

    private val items = mutableListOf<Friend>()
    /**
     * User IDs of checked friends, matched against friendUser.userID.
     */
    private val selected = mutableSetOf<String>()

    fun setItems(data: List<Friend>) {
        items.clear(); items.addAll(data)
        notifyDataSetChanged()
    }
    fun setSelectedIDs(ids: Set<String>) {
        val oldSelected = selected.toSet()
        selected.clear(); selected.addAll(ids)
        // 仅刷新数据有变化的条目
        val changedIds = (oldSelected + ids).filter { (it in oldSelected) != (it in ids) }
        for (id in changedIds) {
            val idx = items.indexOfFirst { it.friendUser.userID == id }
            if (idx >= 0) notifyItemChanged(idx)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_forward_friend, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: VH, position: Int) {
        val friend = items[position]
        val nickname = friend.friendUser.nickname
        val remark = friend.friendUser.remarkName
        // A non-empty remark becomes the title with the nickname in brackets, even when the two
        // are equal; otherwise the nickname is shown alone.
        val baseName = if (remark.isNotEmpty()) remark else nickname
        holder.tvName.text = if (remark.isNotEmpty()) "$baseName ($nickname)" else baseName

        // userType 2 is the case the code names isSmartRobot; such rows get no gender badge.
        val isSmartRobot = friend.friendUser.userType == 2

        // CheckBox 始终可用
        holder.cb.visibility = View.VISIBLE
        
        // 使用 CompoundButtonCompat 设置自定义 drawable
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        holder.cb.buttonDrawable = ContextCompat.getDrawable(
            holder.itemView.context,
            R.drawable.selector_checkbox_multi_select
        )
        // 清除可能的 tint
        CompoundButtonCompat.setButtonTintList(holder.cb, null)
        
        // The old listener is removed so that setting the box from the selection set does not call
        // onItemClick.
        holder.cb.setOnCheckedChangeListener(null)
        holder.cb.isChecked = selected.contains(friend.friendUser.userID)
        holder.itemView.isSelected = selected.contains(friend.friendUser.userID)

        // callback 返回 false 表示拒绝，恢复复选框状态
        val listener = object : CompoundButton.OnCheckedChangeListener {
            // Detaching first keeps the revert from re-entering this listener; a false result
            // restores !isChecked, the state before the tap, and the listener is then attached
            // again.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // 先移除监听器防止递归
                holder.cb.setOnCheckedChangeListener(null)
                
                // 调用 callback
                val allowed = onItemClick(friend)
                
                if (!allowed) {
                    // 不允许点击，恢复到原始状态
                    holder.cb.isChecked = !isChecked
                }
                
                // 重新设置监听器
                holder.cb.setOnCheckedChangeListener(this)
            }
        }
        holder.cb.setOnCheckedChangeListener(listener)

        // 使用 ListAvatarBinder 绑定头像
        val faceURL = friend.friendUser.faceURL
        // The avatar receives baseName, which is the remark when present and otherwise the
        // nickname, along with the face URL.
        ListAvatarBinder.bindFriendAvatar(holder.ivAvatar, holder.tvAvatarText, faceURL, baseName, holder.itemView.context)

        // Hidden and cleared on every bind, so a recycled holder never shows an old ID.
        holder.tvUserId.visibility = View.GONE
        holder.tvUserId.text = ""

        bindGenderBadge(holder, friend.friendUser.userID, isSmartRobot)

        // Row taps call onItemClick without reading its result or changing the checkbox.
        holder.itemView.setOnClickListener {
            // CheckBox 始终可用，直接触发点击事件
            onItemClick(friend)
        }
    }

    /**
     * Visibility is set on every path because holders are reused. The badge is hidden for robot
     * rows, for an empty user ID, or when the cached gender maps to no icon.
     */
    private fun bindGenderBadge(holder: VH, userId: String, isSmartRobot: Boolean) {
        if (isSmartRobot || userId.isEmpty()) {
            holder.ivGender.visibility = View.GONE; return
        }
        val gender = UserGenderCache.get(userId)
        val resId = UserGenderCache.genderIconRes(gender)
        if (resId != null) {
            holder.ivGender.setImageResource(resId)
            holder.ivGender.visibility = View.VISIBLE
        } else {
            holder.ivGender.visibility = View.GONE
        }
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val ivAvatar: ImageView = v.findViewById(R.id.ivAvatar)
        val tvAvatarText: TextView = v.findViewById(R.id.tvAvatarText)
        val ivGender: ImageView = v.findViewById(R.id.ivGender)
        val tvName: TextView = v.findViewById(R.id.tvName)
        val tvUserId: TextView = v.findViewById(R.id.tvUserId)
        val cb: CheckBox = v.findViewById(R.id.cbSelect)
    }
}
