/*
 * Binds the invite picker's friend rows, each showing a name, an avatar and a checkbox that tracks
 * membership in the shared selectedUserIds set. Adding a user goes through validateFriendship with
 * mutualCache and userApi, and only a true result puts the ID in the set; removal is immediate.
 * After every change to the set, textSelected shows the new count and btnConfirm is enabled only
 * while the set is non-empty. Listeners are detached around programmatic checkbox changes so
 * setting isChecked from code does not fire selection logic.
 */
package com.quasatro.youbo

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.dispose
import coil.request.ImageRequest

import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.ToastUtils

class InviteFriendAdapter(
    private val activity: ConversationSettingsActivity,
    private val displayFriends: List<Friend>,
    private val selectedUserIds: MutableSet<String>,
    private val textSelected: TextView,
    private val btnConfirm: TextView,
    private val mutualCache: MutableMap<String, Boolean>,
    private val userApi: UserApi
) : RecyclerView.Adapter<FriendViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
            val v = activity.layoutInflater.inflate(R.layout.item_forward_friend, parent, false)
            return FriendViewHolder(v)
        }

        override fun getItemCount(): Int = displayFriends.size

        /**
         * The id comes from the userID hash, so a friend keeps the same id when the list is
         * reordered. Any exception while reading the entry falls back to the position.
         */
        override fun getItemId(position: Int): Long {
            return try { displayFriends[position].friendUser.userID.hashCode().toLong() } catch (e: Exception) { position.toLong() }
        }

        override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
            val friendUser = displayFriends[position].friendUser
            val nickname = friendUser.nickname
            val remark = friendUser.remarkName
            // Remark "R" with nickname "N" gives "R(N)". An empty remark with nickname "N" gives
            // "N". If both are empty, the raw userID is shown.
            val displayName = when {
                !remark.isNullOrEmpty() -> "$remark($nickname)"
                nickname.isNotEmpty() -> nickname
                else -> friendUser.userID
            }
            holder.name.text = displayName

            val faceURL = friendUser.faceURL
            if (!faceURL.isNullOrEmpty()) {
                // The tag records the URL last requested for this view, so rebinding the same URL
                // skips a reload, while a recycled view with another URL starts a new request.
                val current = holder.avatar.tag as? String
                if (current != faceURL) {
                    holder.avatar.tag = faceURL
                    Coil.imageLoader(holder.avatar.context)
                        .enqueue(
                            ImageRequest.Builder(holder.avatar.context)
                                .data(faceURL)
                                .target(holder.avatar)
                                .transformations(AvatarUi.roundedAvatarTransform(activity))
                                .placeholder(R.drawable.bg_avatar_placeholder)
                                .error(R.drawable.bg_avatar_placeholder)
                                .build()
                        )
                }
            } else {
                // Cancels any pending load from the row this view showed before, so that load
                // cannot replace the placeholder. Clearing the tag forces a fresh request when a
                // URL appears again.
                holder.avatar.dispose()
                holder.avatar.setImageResource(R.drawable.bg_avatar_placeholder)
                holder.avatar.tag = null
            }

            // 隐藏 USER ID 显示
            val userIdTv = holder.itemView.findViewById<TextView>(R.id.tvUserId)
            // findViewById returns null when the layout has no tvUserId, in which case both steps
            // are skipped.
            userIdTv?.visibility = View.GONE
            userIdTv?.text = ""

            val checkBox = holder.cb
            CompoundButtonCompat.setButtonTintList(checkBox, null)
            // Detaching first matters because the recycled view's old listener, bound to another
            // user's ID, would otherwise fire on the next line and change selectedUserIds.
            checkBox.setOnCheckedChangeListener(null)
            // The checkbox state is always rebuilt from selectedUserIds, since the holder may have
            // last shown a different friend.
            checkBox.isChecked = selectedUserIds.contains(friendUser.userID)
            holder.itemView.isSelected = checkBox.isChecked

            checkBox.setOnCheckedChangeListener { _, checked ->
                val userID = friendUser.userID
                holder.itemView.isSelected = checked
                if (checked) {
                    // Checking the box does not select the user; the ID is added only once
                    // validateFriendship reports true.
                    validateFriendship(mutualCache, userApi, userID) { isValid ->
                        if (!checkBox.isChecked) return@validateFriendship
                        if (isValid) {
                            selectedUserIds.add(userID)
                            textSelected.text = "已选择 ${selectedUserIds.size} 人"
                            btnConfirm.isEnabled = selectedUserIds.isNotEmpty()
                        } else {
                            // 互相好友验证失败，取消勾选
                            holder.itemView.isSelected = false
                            // The box is unchecked silently, then a replacement listener is
                            // installed that repeats the validation on the next check and removes
                            // the ID on uncheck.
                            checkBox.setOnCheckedChangeListener(null)
                            checkBox.isChecked = false
                            checkBox.setOnCheckedChangeListener { _, checked2 ->
                                holder.itemView.isSelected = checked2
                                if (checked2) {
                                    validateFriendship(mutualCache, userApi, userID) { isValid2 ->
                                        if (!checkBox.isChecked) return@validateFriendship
                                        if (isValid2) {
                                            selectedUserIds.add(userID)
                                            holder.itemView.isSelected = true
                                            textSelected.text = "已选择 ${selectedUserIds.size} 人"
                                            btnConfirm.isEnabled = selectedUserIds.isNotEmpty()
                                        } else {
                                            ToastUtils.showToast(activity, "你们不是互相好友，无法选择")
                                        }
                                    }
                                } else {
                                    selectedUserIds.remove(userID)
                                    textSelected.text = "已选择 ${selectedUserIds.size} 人"
                                    btnConfirm.isEnabled = selectedUserIds.isNotEmpty()
                                }
                            }
                            ToastUtils.showToast(activity, "你们不是互相好友，无法选择")
                        }
                    }
                } else {
                    selectedUserIds.remove(userID)
                    textSelected.text = "已选择 ${selectedUserIds.size} 人"
                    btnConfirm.isEnabled = selectedUserIds.isNotEmpty()
                }
            }

            // A row tap decides by set membership rather than checkbox state. Removal happens at
            // once; addition waits for validation.
            holder.itemView.setOnClickListener {
                val userID = friendUser.userID
                if (selectedUserIds.contains(userID)) {
                    selectedUserIds.remove(userID)
                    checkBox.setOnCheckedChangeListener(null)
                    checkBox.isChecked = false
                    // After the silent uncheck, this listener updates the set directly on later
                    // checkbox toggles, without calling validateFriendship.
                    checkBox.setOnCheckedChangeListener { _, checked ->
                        holder.itemView.isSelected = checked
                        if (checked) selectedUserIds.add(userID) else selectedUserIds.remove(userID)
                        textSelected.text = "已选择 ${selectedUserIds.size} 人"
                        btnConfirm.isEnabled = selectedUserIds.isNotEmpty()
                    }
                    holder.itemView.isSelected = false
                    textSelected.text = "已选择 ${selectedUserIds.size} 人"
                    btnConfirm.isEnabled = selectedUserIds.isNotEmpty()
                } else {
                    // Unlike the checkbox path, the result here is applied without re-reading the
                    // checkbox, so a valid result always checks the box.
                    validateFriendship(mutualCache, userApi, userID) { isValid ->
                        if (isValid) {
                            selectedUserIds.add(userID)
                            checkBox.setOnCheckedChangeListener(null)
                            checkBox.isChecked = true
                            checkBox.setOnCheckedChangeListener { _, checked ->
                                holder.itemView.isSelected = checked
                                if (checked) selectedUserIds.add(userID) else selectedUserIds.remove(userID)
                                textSelected.text = "已选择 ${selectedUserIds.size} 人"
                                btnConfirm.isEnabled = selectedUserIds.isNotEmpty()
                            }
                            holder.itemView.isSelected = true
                            textSelected.text = "已选择 ${selectedUserIds.size} 人"
                            btnConfirm.isEnabled = selectedUserIds.isNotEmpty()
                        } else {
                            ToastUtils.showToast(activity, "你们不是互相好友，无法选择")
                        }
                    }
                }
            }
        }
    }
