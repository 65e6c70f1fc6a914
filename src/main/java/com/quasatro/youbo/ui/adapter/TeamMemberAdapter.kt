/*
 * Lists a team's members with avatar, gender icon, role badge and join date, plus one action
 * button per row. In normal mode the button opens a chat with that member. With isEditMode on, it
 * becomes a red delete button that calls onRemoveClick. The row whose user_id equals the stored
 * current user id gets no button in either mode. setItems and the isEditMode setter redraw all
 * rows, but setCurrentUserId does not.
 */
package com.quasatro.youbo.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quasatro.youbo.R
import com.quasatro.youbo.model.TeamMember
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * onChatClick is required. onRemoveClick defaults to null, and then delete taps in edit mode do
 * nothing.
 */
class TeamMemberAdapter(
    private val onChatClick: (TeamMember) -> Unit,
    private val onRemoveClick: ((TeamMember) -> Unit)? = null
) : RecyclerView.Adapter<TeamMemberAdapter.ViewHolder>() {

    private val members = mutableListOf<TeamMember>()

    /**
     * Setting this redraws all rows, even when the value is unchanged, so every button switches
     * between chat and delete at once.
     */
    var isEditMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var currentUserId: String = ""

    /**
     * Only stores the id, so rows already bound keep their old self check until the next redraw.
     * Set it before setItems or before toggling edit mode.
     */
    fun setCurrentUserId(userId: String) {
        currentUserId = userId
    }

    fun setItems(items: List<TeamMember>) {
        members.clear()
        members.addAll(items)
        notifyDataSetChanged()
    }

    fun getItems(): List<TeamMember> = members.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_team_member, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(members[position])
    }

    override fun getItemCount(): Int = members.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val ivGender: ImageView = itemView.findViewById(R.id.ivGender)
        private val tvRoleBadge: TextView = itemView.findViewById(R.id.tvRoleBadge)
        private val tvJoinTime: TextView = itemView.findViewById(R.id.tvJoinTime)
        private val btnChat: TextView = itemView.findViewById(R.id.btnChat)

        fun bind(member: TeamMember) {
            // 姓名：优先显示昵称，无则显示 userId
            tvName.text = member.user_name.ifEmpty { member.user_id }

            // 性别
            when (member.gender) {
                1 -> { ivGender.setImageResource(R.drawable.male_24px); ivGender.visibility = View.VISIBLE }
                2 -> { ivGender.setImageResource(R.drawable.female_24px); ivGender.visibility = View.VISIBLE }
                else -> ivGender.visibility = View.GONE
            }

            // 角色标识
            if (member.role == 2) {
                tvRoleBadge.visibility = View.VISIBLE
            } else {
                tvRoleBadge.visibility = View.GONE
            }

            // 加入时间
            if (member.joined_at > 0) {
                // Builds a new formatter on each bind, using the device locale and time zone.
                // joined_at is treated as seconds, so 86400 becomes 86400000 ms for Date. Zero or
                // negative values hide the line.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                tvJoinTime.text = "加入于 ${sdf.format(Date(member.joined_at * 1000))}"
                tvJoinTime.visibility = View.VISIBLE
            } else {
                tvJoinTime.visibility = View.GONE
            }

            // 头像
            if (member.user_face_url.isNotEmpty()) {
                Glide.with(itemView.context)
                    .load(member.user_face_url)
                    .circleCrop()
                    .placeholder(R.drawable.bg_avatar_placeholder)
                    .into(ivAvatar)
            } else {
                // Clearing cancels any Glide load still pending for this reused view, so an
                // earlier member's avatar can't arrive after the placeholder is set.
                Glide.with(itemView.context).clear(ivAvatar)
                ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }

            // 操作按钮
            val isSelf = member.user_id == currentUserId
            // The same button serves both modes, so its text, color and listener are all rewritten
            // whenever it is shown.
            if (isEditMode) {
                if (isSelf) {
                    // Hiding the button alone would leave the previous member's listener attached,
                    // so the listener is removed too.
                    btnChat.visibility = View.GONE
                    btnChat.setOnClickListener(null)
                } else {
                    btnChat.visibility = View.VISIBLE
                    btnChat.text = "删除"
                    btnChat.setTextColor(Color.parseColor("#CF1322"))
                    btnChat.setOnClickListener { onRemoveClick?.invoke(member) }
                }
            } else {
                if (isSelf) {
                    btnChat.visibility = View.GONE
                    btnChat.setOnClickListener(null)
                } else {
                    btnChat.visibility = View.VISIBLE
                    btnChat.text = "聊天"
                    btnChat.setTextColor(Color.parseColor("#1296DB"))
                    btnChat.setOnClickListener { onChatClick(member) }
                }
            }
        }
    }
}
