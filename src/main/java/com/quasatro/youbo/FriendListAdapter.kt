/*
 * Binds friend rows showing a name, user ID, avatar and checkbox, and keeps the shared
 * selectedUserIds set in step with row taps and checkbox toggles. Adding a friend always goes
 * through validateFriendship with mutualCache and userApi: only when it reports ok is the ID
 * added, and otherwise a toast is shown. Removing needs no check. After each change the count
 * label is refreshed and the confirm button is enabled only while at least two IDs are selected.
 * Before isChecked is set in code, the checkbox listener is removed so that the change does not
 * run the selection logic a second time.
 */
package com.quasatro.youbo

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.CircleCropTransformation

import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.utils.PinyinUtils
import com.quasatro.youbo.utils.ToastUtils

/**
 * 好友列表适配器
 */
class FriendListAdapter(
    private val activity: ConversationSettingsActivity,
    private val displayFriends: List<Friend>,
    private val selectedUserIds: MutableSet<String>,
    private val textSelected: TextView,
    private val btnConfirm: TextView,
    private val ctx: ConversationSettingsActivity,
    private val mutualCache: MutableMap<String, Boolean>,
    private val userApi: UserApi
) : RecyclerView.Adapter<ConversationSettingsActivity.FriendVH>() {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationSettingsActivity.FriendVH {
        val v = activity.layoutInflater.inflate(R.layout.item_forward_friend, parent, false)
        return ConversationSettingsActivity.FriendVH(v)
    }
    
    /**
     * Reads displayFriends at call time, so the count is whatever the shared list holds at that
     * moment.
     */
    override fun getItemCount(): Int = displayFriends.size
    
    override fun getItemId(position: Int): Long {
        // The ID is the hash of userID, and it falls back to the position if reading the entry
        // throws, for example on an index out of range.
        return try { displayFriends[position].friendUser.userID.hashCode().toLong() } catch (_: Exception) { position.toLong() }
    }
    
    override fun onBindViewHolder(holder: ConversationSettingsActivity.FriendVH, position: Int) {
        val f = displayFriends[position].friendUser
        val nickname = f.nickname ?: ""
        val remark = f.remarkName ?: ""
        val displayName = PinyinUtils.getDisplayName(nickname, remark)
        
        // With a remark, the nickname is added in parentheses after the display name. Without one,
        // an empty display name falls back to the user ID and then to an empty string.
        if (remark.isNotEmpty()) {
            holder.tvName.text = "$displayName ($nickname)"
        } else {
            holder.tvName.text = displayName.ifEmpty { f.userID ?: "" }
        }
        holder.tvUserId.text = f.userID ?: ""
        
        // The listener is detached before the saved state is restored, so that a recycled holder
        // does not run the previous row's listener and change selectedUserIds.
        holder.cb.setOnCheckedChangeListener(null)
        holder.cb.isChecked = selectedUserIds.contains(f.userID)
        holder.itemView.isSelected = holder.cb.isChecked
        // A null tint list removes any tint from the checkbox button.
        CompoundButtonCompat.setButtonTintList(holder.cb, null)
        
        // 设置头像文字（姓名缩写）
        val tvAvatarText = holder.itemView.findViewById<TextView>(R.id.tvAvatarText)
        // Uses the same name-then-ID fallback as the label and is shown as text whenever no avatar
        // image is loaded.
        val initial = activity.firstDisplayChar(displayName.ifEmpty { f.userID ?: "" })
        
        // 处理头像加载
        val faceURL = f.faceURL
        if (!faceURL.isNullOrEmpty()) {
            // 有头像URL，尝试加载头像
            val currentTag = holder.avatar.tag
            // The tag holds the URL last requested for this ImageView. A different URL, including
            // one from a recycled view of another friend, starts a new load with the initial shown
            // until it succeeds.
            if (currentTag != faceURL) {
                // URL变化，显示loading（显示文字）
                holder.avatar.tag = faceURL
                tvAvatarText?.text = initial
                tvAvatarText?.visibility = View.VISIBLE
                
                // 开始加载
                holder.avatar.load(faceURL) {
                    transformations(CircleCropTransformation())
                    size(96, 96)
                    // The text is hidden only if the tag still matches, so a late result for a
                    // view that was rebound to another friend leaves that friend's initial
                    // visible.
                    listener(onSuccess = { _, _ ->
                        if (holder.avatar.tag == faceURL) tvAvatarText?.visibility = View.GONE
                    })
                }
            } else {
                // 如果已经加载过这个URL（通过tag判断），隐藏文字
                tvAvatarText?.visibility = View.GONE
            }
        } else {
            // 没有头像URL，显示默认占位图和文字
            holder.avatar.setImageResource(R.drawable.bg_avatar_placeholder)
            // Clearing the tag makes the next bind with a URL count as a change and start a load.
            holder.avatar.tag = null
            tvAvatarText?.text = initial
            tvAvatarText?.visibility = View.VISIBLE
        }
        
        // A tap toggles the row: a selected ID is removed with no check, and an unselected one is
        // added only after validateFriendship reports ok.
        holder.itemView.setOnClickListener {
            val uid = f.userID ?: ""; if (uid.isEmpty()) return@setOnClickListener
            if (selectedUserIds.contains(uid)) {
                selectedUserIds.remove(uid)
                holder.cb.setOnCheckedChangeListener(null)
                holder.cb.isChecked = false
                // Replaces the validating listener set during bind with one that adds or removes
                // without validation, until the row is bound again.
                holder.cb.setOnCheckedChangeListener { _, isChecked: Boolean ->
                    if (isChecked) selectedUserIds.add(uid) else selectedUserIds.remove(uid)
                    holder.itemView.isSelected = isChecked
                    activity.updateSelectedText(textSelected, selectedUserIds.size)
                    btnConfirm.isEnabled = selectedUserIds.size >= 2
                }
                holder.itemView.isSelected = false
                activity.updateSelectedText(textSelected, selectedUserIds.size)
                // For example, one selected ID leaves the button disabled, a second enables it,
                // and removing one disables it again.
                btnConfirm.isEnabled = selectedUserIds.size >= 2
            } else {
                // The selection changes only inside the callback, after the result arrives.
                validateFriendship(mutualCache, userApi, uid) { ok ->
                    if (ok) {
                        selectedUserIds.add(uid)
                        holder.cb.setOnCheckedChangeListener(null)
                        holder.cb.isChecked = true
                        holder.cb.setOnCheckedChangeListener { _, isChecked: Boolean ->
                            if (isChecked) selectedUserIds.add(uid) else selectedUserIds.remove(uid)
                            holder.itemView.isSelected = isChecked
                            activity.updateSelectedText(textSelected, selectedUserIds.size)
                            btnConfirm.isEnabled = selectedUserIds.size >= 2
                        }
                        holder.itemView.isSelected = true
                        activity.updateSelectedText(textSelected, selectedUserIds.size)
                        btnConfirm.isEnabled = selectedUserIds.size >= 2
                    } else {
                        ToastUtils.showToast(ctx, "你们不是互相好友，无法选择")
                    }
                }
            }
        }
        
        // A direct toggle marks the row as selected at once, but the ID is added only after
        // validation succeeds, while unchecking removes it immediately.
        holder.cb.setOnCheckedChangeListener { _, isChecked: Boolean ->
            val uid = f.userID ?: ""; if (uid.isEmpty()) return@setOnCheckedChangeListener
            holder.itemView.isSelected = isChecked
            if (isChecked) {
                validateFriendship(mutualCache, userApi, uid) { ok ->
                    if (!holder.cb.isChecked) return@validateFriendship
                    if (ok) {
                        selectedUserIds.add(uid)
                        activity.updateSelectedText(textSelected, selectedUserIds.size)
                        btnConfirm.isEnabled = selectedUserIds.size >= 2
                    } else {
                        // On failure the box is reverted with the listener detached, so the revert
                        // does not trigger the removal path.
                        holder.cb.setOnCheckedChangeListener(null)
                        holder.cb.isChecked = false
                        holder.itemView.isSelected = false
                        // The replacement listener repeats the same flow of validating on check
                        // and removing on uncheck for later toggles of this row.
                        holder.cb.setOnCheckedChangeListener { _, isChecked2: Boolean ->
                            if (isChecked2) {
                                validateFriendship(mutualCache, userApi, uid) { ok2 ->
                                    if (!holder.cb.isChecked) return@validateFriendship
                                    if (ok2) {
                                        selectedUserIds.add(uid)
                                        activity.updateSelectedText(textSelected, selectedUserIds.size)
                                        btnConfirm.isEnabled = selectedUserIds.size >= 2
                                    } else {
                                        ToastUtils.showToast(ctx, "你们不是互相好友，无法选择")
                                    }
                                }
                            } else {
                                selectedUserIds.remove(uid)
                                activity.updateSelectedText(textSelected, selectedUserIds.size)
                                btnConfirm.isEnabled = selectedUserIds.size >= 2
                            }
                        }
                        ToastUtils.showToast(ctx, "你们不是互相好友，无法选择")
                    }
                }
            } else {
                // Unchecking removes the ID without validation and updates the count and the
                // button.
                selectedUserIds.remove(uid)
                activity.updateSelectedText(textSelected, selectedUserIds.size)
                btnConfirm.isEnabled = selectedUserIds.size >= 2
            }
        }
    }
}
