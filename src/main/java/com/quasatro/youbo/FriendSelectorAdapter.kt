/*
 * Binds the forward selector's rows from displayFriends and shares selectedUserIds, mutualCache
 * and the count and confirm views with FriendCheckedChangeListener. A row can be toggled two ways:
 * through the checkbox, which that listener handles, or by tapping the row, which is handled here.
 * Both paths check friendship before adding a friend, and both remove one without a check. Every
 * programmatic checkbox change detaches the listener first, so neither path sets off the other.
 */
package com.quasatro.youbo

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.PinyinUtils
import com.quasatro.youbo.utils.ToastUtils

/**
 * 转发好友选择 - 列表 Adapter：绑定好友姓名/头像、互为好友校验与 checkbox 交互。
 */
class FriendSelectorAdapter(
    private val fragment: ConversationFragment,
    private val displayFriends: MutableList<Friend>,
    private val selectedUserIds: MutableSet<String>,
    private val textSelected: TextView,
    private val btnConfirm: TextView,
    private val dialog: BottomSheetDialog,
    private val mutualCache: MutableMap<String, Boolean>,
    private val userApi: UserApi
) : RecyclerView.Adapter<ConversationFragment.FriendVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationFragment.FriendVH {
        val v = fragment.layoutInflater.inflate(R.layout.item_forward_friend, parent, false)
        return ConversationFragment.FriendVH(v)
    }

    override fun getItemCount(): Int = displayFriends.size

    /**
     * Ids come from the userID hash; if the position is out of range, the position itself is used.
     */
    override fun getItemId(position: Int): Long = try {
        displayFriends[position].friendUser.userID.hashCode().toLong()
    } catch (e: Exception) {
        position.toLong()
    }

    override fun onBindViewHolder(holder: ConversationFragment.FriendVH, position: Int) {
        val user = displayFriends[position].friendUser
        val nickname = user.nickname
        val remarkName = user.remarkName
        val displayName = PinyinUtils.getDisplayName(nickname, remarkName)
        // 有备注时附带原昵称；否则展示显示名，为空时回退到 userID
        if (!remarkName.isNullOrEmpty()) {
            holder.name.text = displayName + " (" + nickname + ")"
        } else {
            holder.name.text = if (displayName.isEmpty()) user.userID else displayName
        }

        val faceURL = user.faceURL
        if (!faceURL.isNullOrEmpty()) {
            (holder.avatar.tag as? String).let { lastUrl ->
                if (lastUrl != faceURL) {
                    holder.avatar.tag = faceURL
                    holder.avatar.load(faceURL) {
                        transformations(AvatarUi.roundedAvatarTransform(fragment.requireContext()))
                        size(96, 96)
                    }
                }
            }
        } else {
            // Cancelling any pending load keeps a recycled view from showing a previous friend's
            // avatar over the placeholder.
            holder.avatar.dispose()
            holder.avatar.setImageResource(R.drawable.bg_avatar_placeholder)
            holder.avatar.tag = null
        }

        // 隐藏 userID
        holder.itemView.findViewById<TextView>(R.id.tvUserId).apply {
            text = ""
            visibility = View.GONE
        }

        CompoundButtonCompat.setButtonTintList(holder.cb, null)
        // The old listener is removed before the checked state is restored. Otherwise setting
        // isChecked on a recycled holder would run the previous row's listener and change the
        // selection of the wrong friend.
        holder.cb.setOnCheckedChangeListener(null)
        holder.cb.isChecked = selectedUserIds.contains(user.userID)
        holder.itemView.isSelected = holder.cb.isChecked
        val checkedListener = FriendCheckedChangeListener(
            user, holder, selectedUserIds, fragment, textSelected, btnConfirm, dialog, mutualCache, userApi
        )
        holder.cb.setOnCheckedChangeListener(checkedListener)
        holder.itemView.setOnClickListener {
            val friendUserId = user.userID
            // 已选中：直接取消选择（不走互为好友校验）
            if (selectedUserIds.contains(friendUserId)) {
                selectedUserIds.remove(friendUserId)
                holder.cb.setOnCheckedChangeListener(null)
                holder.cb.isChecked = false
                holder.cb.setOnCheckedChangeListener(checkedListener)
                holder.itemView.isSelected = false
                fragment.updateSelectedText(textSelected, selectedUserIds.size)
                btnConfirm.isEnabled = selectedUserIds.size >= 2
                return@setOnClickListener
            }
            // 未选中：校验是否互为好友，通过后再选择
            validateFriendship(mutualCache, userApi, friendUserId) { ok ->
                if (ok) {
                    selectedUserIds.add(friendUserId)
                    holder.cb.setOnCheckedChangeListener(null)
                    // On success the box is checked with the listener detached, because the
                    // listener would otherwise run validateFriendship a second time for the same
                    // friend.
                    holder.cb.isChecked = true
                    holder.cb.setOnCheckedChangeListener(checkedListener)
                    holder.itemView.isSelected = true
                    fragment.updateSelectedText(textSelected, selectedUserIds.size)
                    btnConfirm.isEnabled = selectedUserIds.size >= 2
                } else {
                    // A failed check leaves the box unchecked, so only the toast is needed.
                    ToastUtils.showToast(dialog, "你们不是互相好友，无法选择")
                }
            }
        }
    }
}

/** 建群好友选择列表的适配器 */
typealias CreateGroupPeerAdapter = FriendSelectorAdapter
