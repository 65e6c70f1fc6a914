/*
 * Shows a list of teams as cards and sends taps back to the host through six optional callbacks.
 * setItems replaces the whole list and redraws every row. Each row uses the team's is_creator flag
 * to pick its controls: leader controls (incentive rate, help, edit, dissolve) or member controls
 * (leave, contact leader). The callbacks can be set or changed at any time, because each click
 * reads its property when it fires.
 */
package com.quasatro.youbo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.R
import com.quasatro.youbo.model.Team
import java.math.BigDecimal

class TeamAdapter : RecyclerView.Adapter<TeamAdapter.TeamViewHolder>() {

    private var items: List<Team> = emptyList()

    /**
     * Each callback is null until the host assigns it, and while null the matching tap does
     * nothing. Listeners read the property at click time, so assigning it after rows are bound
     * still works.
     */
    var onItemClick: ((Team) -> Unit)? = null
    var onEditClick: ((Team) -> Unit)? = null
    var onLeaveClick: ((Team) -> Unit)? = null
    var onDissolveClick: ((Team) -> Unit)? = null
    var onContactLeaderClick: ((Team) -> Unit)? = null
    var onIncentiveHelpClick: ((Team) -> Unit)? = null

    /**
     * Redraws every row with no diffing or animation; this is the only way to change which teams
     * are shown.
     */
    fun setItems(newItems: List<Team>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_team_card, parent, false)
        return TeamViewHolder(view)
    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTeamName: TextView = itemView.findViewById(R.id.tvTeamName)
        private val tvMemberCount: TextView = itemView.findViewById(R.id.tvMemberCount)
        private val tvIncentiveRate: TextView = itemView.findViewById(R.id.tvIncentiveRate)
        private val btnIncentiveHelp: TextView = itemView.findViewById(R.id.btnIncentiveHelp)
        private val btnEdit: ImageView = itemView.findViewById(R.id.btnEdit)
        private val ivCreatorAvatar: ImageView = itemView.findViewById(R.id.ivCreatorAvatar)
        private val tvCreatorName: TextView = itemView.findViewById(R.id.tvCreatorName)
        private val btnLeave: TextView = itemView.findViewById(R.id.btnLeave)
        private val btnContactLeader: TextView = itemView.findViewById(R.id.btnContactLeader)
        private val btnDissolve: TextView = itemView.findViewById(R.id.btnDissolve)

        fun bind(item: Team) {
            tvTeamName.text = item.name
            tvMemberCount.text = "${item.member_count} 名成员"
            tvCreatorName.text = item.creator_name

            // 队长查看：显示奖励比例；队员查看：隐藏
            if (item.is_creator) {
                // Shifting the decimal point avoids floating-point error. A rate of 0.29
                // multiplied by 100 gives 28.999…, which toInt would cut to 28, while
                // movePointRight(2) gives 29. A rate of 0.125 still shows as 12%, because toInt
                // drops the fraction.
                val rateText = "${BigDecimal.valueOf(item.incentive_rate).movePointRight(2).toInt()}%"
                tvIncentiveRate.text = "激励 $rateText"
                tvIncentiveRate.visibility = View.VISIBLE
                btnIncentiveHelp.visibility = View.VISIBLE
            } else {
                // Both branches set both views, because a recycled holder may still show the
                // previous team's leader state.
                tvIncentiveRate.visibility = View.GONE
                btnIncentiveHelp.visibility = View.GONE
            }

            // 编辑按钮仅队长可见
            btnEdit.visibility = if (item.is_creator) View.VISIBLE else View.GONE

            // 底栏按钮：解散仅队长；离开仅队员；联系队长仅队员
            btnDissolve.visibility = if (item.is_creator) View.VISIBLE else View.GONE
            // Leave and contact-leader are the exact inverse of dissolve, so the footer shows
            // either dissolve alone or leave plus contact leader.
            btnLeave.visibility = if (item.is_creator) View.GONE else View.VISIBLE
            btnContactLeader.visibility = if (item.is_creator) View.GONE else View.VISIBLE

            // 队长头像
            val creatorAvatarUrl = item.creator_face_url
            val imageLoader = Coil.imageLoader(ivCreatorAvatar.context)
            val request = ImageRequest.Builder(ivCreatorAvatar.context)
                .data(creatorAvatarUrl)
                .target(ivCreatorAvatar)
                .transformations(CircleCropTransformation())
                .placeholder(R.drawable.bg_avatar_circle)
                .error(R.drawable.bg_avatar_circle)
                .build()
            imageLoader.enqueue(request)

            // Listeners are reassigned on every bind so each one captures the team this row now
            // shows, not the team a reused holder showed before.
            itemView.setOnClickListener { onItemClick?.invoke(item) }
            btnEdit.setOnClickListener { onEditClick?.invoke(item) }
            btnLeave.setOnClickListener { onLeaveClick?.invoke(item) }
            btnContactLeader.setOnClickListener { onContactLeaderClick?.invoke(item) }
            btnDissolve.setOnClickListener { onDissolveClick?.invoke(item) }
            btnIncentiveHelp.setOnClickListener { onIncentiveHelpClick?.invoke(item) }
        }
    }
}
