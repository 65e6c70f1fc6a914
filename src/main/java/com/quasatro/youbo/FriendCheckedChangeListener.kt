/*
 * Reacts to a friend row's checkbox in the forward selector. Unchecking removes the friend from
 * the shared selectedUserIds at once. Checking asks validateFriendship with the shared mutual
 * cache and adds the friend only if the answer is ok. After every change it refreshes the count
 * text through the fragment and recomputes the confirm button.
 */
package com.quasatro.youbo

import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.model.FriendUser
import com.quasatro.youbo.utils.ToastUtils

/**
 * 转发好友选择 - checkbox 选择变更监听。
 *
 * 勾选时先校验是否互为好友（借助 [mutualCache] 与 [userApi]）；非互为好友时取消勾选并提示。
 */
class FriendCheckedChangeListener(
    private val user: FriendUser,
    private val holder: ConversationFragment.FriendVH,
    private val selectedUserIds: MutableSet<String>,
    private val fragment: ConversationFragment,
    private val textSelected: TextView,
    private val btnConfirm: TextView,
    private val dialog: BottomSheetDialog,
    private val mutualCache: MutableMap<String, Boolean>,
    private val userApi: UserApi
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val friendUserId = user.userID
        holder.itemView.isSelected = isChecked
        // Unchecking skips the friendship check, so a deselection always takes effect immediately.
        if (!isChecked) {
            selectedUserIds.remove(friendUserId)
            holder.itemView.isSelected = false
            fragment.updateSelectedText(textSelected, selectedUserIds.size)
            // The confirm button needs at least two selected ids, so dropping from 2 to 1 disables
            // it.
            btnConfirm.isEnabled = selectedUserIds.size >= 2
            return
        }
        // 勾选后校验互为好友；非互为好友则撤销勾选
        validateFriendship(mutualCache, userApi, friendUserId) { ok ->
            if (!holder.cb.isChecked) return@validateFriendship
            if (ok) {
                selectedUserIds.add(friendUserId)
                holder.itemView.isSelected = true
                fragment.updateSelectedText(textSelected, selectedUserIds.size)
                btnConfirm.isEnabled = selectedUserIds.size >= 2
            } else {
                selectedUserIds.remove(friendUserId)
                holder.itemView.isSelected = false
                // The listener is detached while the box is reset so that this programmatic
                // uncheck does not call onCheckedChanged again; it is reattached right after.
                holder.cb.setOnCheckedChangeListener(null)
                holder.cb.isChecked = false
                holder.cb.setOnCheckedChangeListener(this)
                fragment.updateSelectedText(textSelected, selectedUserIds.size)
                btnConfirm.isEnabled = selectedUserIds.size >= 2
                ToastUtils.showToast(dialog, "你们不是互相好友，无法选择")
            }
        }
    }
}
