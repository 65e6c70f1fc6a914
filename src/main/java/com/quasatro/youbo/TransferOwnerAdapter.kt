/*
 * Binds group members into rows of a single-choice picker for transferring group ownership. The
 * chosen user ID lives in a Ref holder shared with the caller. Clicking a row stores that member's
 * ID, calls refreshSelection with the preview, the full member list, the count label and the
 * confirm button, then rebinds every row so that only the matching row shows as checked. Rows are
 * read by index from displayMembers, which the adapter never changes itself.
 */
package com.quasatro.youbo

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.FriendUtils
import io.openim.android.sdk.models.GroupMembersInfo
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * 转让群主成员适配器，用于 RecyclerView
 */
class BSAdapter(
    private val activity: ConversationSettingsActivity,
    private val displayMembers: List<GroupMembersInfo>,
    private val selectedUserId: Ref.ObjectRef<String?>,
    private val layoutSelectedPreview: View,
    private val allMembers: List<GroupMembersInfo>,
    private val textSelectedCount: TextView,
    private val btnConfirm: TextView
) : RecyclerView.Adapter<BSAdapter.VH>() {

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.imageAvatar)
        val avatarText: TextView = itemView.findViewById(R.id.tvAvatarText)
        val nickname: TextView = itemView.findViewById(R.id.textNickname)
        val subtitle: TextView = itemView.findViewById(R.id.textMemberSubtitle)
        val check: CheckBox = itemView.findViewById(R.id.checkSelect)
        /**
         * Holds this row's last Coil load so that, when a recycled row switches to the
         * placeholder, the pending load can be cancelled rather than later drawing over it.
         */
        var request: Disposable? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = activity.layoutInflater.inflate(R.layout.item_picker_member, parent, false)
        return VH(view)
    }

    override fun getItemCount() = displayMembers.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val m = displayMembers[position]
        // An empty string stands in for a missing ID so the remark lookup always gets a non-null
        // key.
        val userId = m.userID ?: ""
        val remark = FriendUtils.getRemarkName(userId)
        val nick = m.nickname ?: userId
        // With remark "Amy" and nickname "amy01" the row shows "Amy(amy01)"; without a remark it
        // shows only the nickname, and a missing nickname falls back to the user ID.
        holder.nickname.text = if (!remark.isNullOrEmpty()) "$remark($nick)" else nick
        // Only role levels 100 and 60 get the owner and admin labels; every other level is
        // labelled as a plain member.
        holder.subtitle.text = when (m.roleLevel) {
            100 -> "群主"
            60 -> "管理员"
            else -> "群成员"
        }
        val faceUrl = m.faceURL?.trim().orEmpty()
        if (faceUrl.isNotEmpty()) {
            // The URL is lowercased before the check, so "X.GIF" is also treated as a GIF and gets
            // the static placeholder instead of a load.
            val isGif = faceUrl.lowercase(Locale.getDefault()).endsWith(".gif")
            if (!isGif) {
                holder.avatar.visibility = View.VISIBLE
                holder.avatarText.visibility = View.GONE
                holder.request = Coil.imageLoader(holder.avatar.context).enqueue(
                    ImageRequest.Builder(holder.avatar.context)
                        .data(faceUrl)
                        .target(holder.avatar)
                        .placeholder(R.drawable.bg_avatar_placeholder)
                        .transformations(AvatarUi.roundedAvatarTransform(activity))
                        .build()
                )
            } else {
                holder.request?.dispose()
                holder.avatar.visibility = View.VISIBLE
                holder.avatarText.visibility = View.GONE
                holder.avatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }
        } else {
            holder.request?.dispose()
            holder.avatar.visibility = View.VISIBLE
            holder.avatarText.visibility = View.GONE
            holder.avatar.setImageResource(R.drawable.bg_avatar_placeholder)
        }
        CompoundButtonCompat.setButtonTintList(holder.check, null)
        // The null check keeps every row unchecked while nothing is selected, including a member
        // whose userID is null.
        holder.check.isChecked = selectedUserId.element != null && selectedUserId.element == m.userID
        // Mirrors the checkbox into the row's selected state so row styling follows the same rule.
        holder.itemView.isSelected = holder.check.isChecked
        // Clicking replaces the single shared selection, so the previous row must lose its check;
        // notifyDataSetChanged rebinds all rows because the old row's position is not tracked.
        holder.itemView.setOnClickListener {
            selectedUserId.element = m.userID
            refreshSelection(layoutSelectedPreview, selectedUserId, allMembers, textSelectedCount, btnConfirm)
            notifyDataSetChanged()
        }
    }
}
