package com.quasatro.youbo

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.FriendUtils

import io.openim.android.sdk.models.GroupMembersInfo

import java.util.Locale

/**
 * Binds displayMembers. Row clicks change selectedUserIds in place, so every holder of that set
 * sees the new selection.
 */
internal class GroupMemberAdapter(
    private val activity: ChatActivity,
    private val displayMembers: List<GroupMembersInfo>,
    private val selectedUserIds: MutableSet<String>,
    private val singleSelect: Boolean,
    private val allMembers: List<GroupMembersInfo>,
    private val layoutSelectedPreview: View,
    private val textSelectedCount: TextView,
    private val btnConfirm: TextView
) : RecyclerView.Adapter<GroupMemberAdapter.VH>() {
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.imageAvatar)!!
        val avatarText: TextView = itemView.findViewById(R.id.tvAvatarText)!!
        val nickname: TextView = itemView.findViewById(R.id.textNickname)!!
        val subtitle: TextView = itemView.findViewById(R.id.textMemberSubtitle)!!
        val check: CheckBox = itemView.findViewById(R.id.checkSelect)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = activity.layoutInflater.inflate(R.layout.item_picker_member, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = displayMembers.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val member = displayMembers[position]
        val id = member.userID.orEmpty()
        val remark = FriendUtils.getRemarkName(id)
        val nickname = member.nickname ?: id
        // Example: remark "A" and nickname "B" give "A(B)". Without a remark the nickname is shown
        // alone, or the user ID if the nickname is null.
        val showName = if (!remark.isNullOrEmpty()) "$remark($nickname)" else nickname

        holder.nickname.text = showName
        // A roleLevel of 100 is labelled owner and 60 admin. Any other value is labelled a plain
        // member.
        val role = when (member.roleLevel) {
            100 -> "群主"
            60 -> "管理员"
            else -> "群成员"
        }
        holder.subtitle.text = role

        val avatarUrl = member.faceURL?.trim().orEmpty()
        // The GIF suffix check ignores case. GIF and blank URLs get the static placeholder instead
        // of a load, and both branches keep the image avatar visible and the text avatar hidden.
        if (avatarUrl.isNotEmpty() && !avatarUrl.lowercase(Locale.getDefault()).endsWith(".gif")) {
            holder.avatar.visibility = View.VISIBLE
            holder.avatarText.visibility = View.GONE
            holder.avatar.load(avatarUrl) {
                transformations(AvatarUi.roundedAvatarTransform(activity))
                placeholder(R.drawable.bg_avatar_placeholder)
                error(R.drawable.bg_avatar_placeholder)
            }
        } else {
            holder.avatar.visibility = View.VISIBLE
            holder.avatarText.visibility = View.GONE
            holder.avatar.setImageResource(R.drawable.bg_avatar_placeholder)
        }

        // A null userID is never in the set, so such rows always render unchecked.
        val isSelected = selectedUserIds.contains(member.userID)
        CompoundButtonCompat.setButtonTintList(holder.check, null)
        holder.check.isChecked = isSelected
        holder.itemView.isSelected = isSelected

        holder.itemView.setOnClickListener {
            // Rows without a userID ignore clicks.
            val uid = member.userID ?: return@setOnClickListener
            if (singleSelect) {
                selectedUserIds.clear()
                selectedUserIds.add(uid)
                // A single pick can uncheck another row, so the whole list rebinds. Multi-select
                // toggles only this row.
                notifyDataSetChanged()
            } else {
                if (selectedUserIds.contains(uid)) selectedUserIds.remove(uid) else selectedUserIds.add(uid)
                notifyItemChanged(position)
            }
            // Runs after every click so the count and confirm button match the set.
            ChatActivity.refreshSelectionUi(
                allMembers,
                layoutSelectedPreview,
                textSelectedCount,
                btnConfirm,
                singleSelect,
                selectedUserIds
            )
        }
    }
}
