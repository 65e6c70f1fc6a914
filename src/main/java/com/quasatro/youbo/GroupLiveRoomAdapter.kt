/*
 * Turns AnchorPlazaItem entries into rows of a live-room list, each row showing a cover image, a
 * circle-cropped avatar and text whose wording depends on whether the item's liveStatus equals one
 * fixed string. Callers replace the whole list through submit, which redraws every row.
 * onBindViewHolder reads the item at the row's position and picks the booked or live variant for
 * the status, title fallback, time line and action label. It then wires a click that hands that
 * item to the constructor callback.
 */
package com.quasatro.youbo

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.network.AnchorPlazaItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GroupLiveRoomAdapter(
    private val onClick: (AnchorPlazaItem) -> Unit
) : RecyclerView.Adapter<GroupLiveRoomAdapter.Holder>() {
    private val items = ArrayList<AnchorPlazaItem>()

    /**
     * Copies the elements of next into items, so later changes to the caller's list do not reach
     * the adapter until submit runs again.
     */
    fun submit(next: List<AnchorPlazaItem>) {
        items.clear()
        items.addAll(next)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_group_live_room, parent, false)
        )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // This one flag selects every text variant and the status tint colour below.
        val isBooked = item.liveStatus == "\u9884\u544a"
        holder.status.text = if (isBooked) "\u9884\u7ea6" else "\u76f4\u64ad\u4e2d"
        holder.status.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(if (isBooked) "#0FA65C" else "#C9656B")
        )
        holder.title.text = item.title.ifBlank { if (isBooked) "\u76f4\u64ad\u9884\u7ea6" else "\u76f4\u64ad\u95f4" }
        holder.anchor.text = item.nickname.ifBlank { "\u672c\u7fa4\u6210\u5458" }
        holder.time.text = if (isBooked) {
            // startTime is treated as seconds, and 0 or less shows fixed text instead of a time.
            if (item.startTime > 0) "\u9884\u8ba1 ${timeFormat(item.startTime)} \u5f00\u64ad" else "\u5f00\u64ad\u65f6\u95f4\u5f85\u5b9a"
        } else {
            // A count of 0 or less shows fixed text instead of the number.
            if (item.viewNum > 0) "${item.viewNum} \u4eba\u5728\u770b" else "\u6b63\u5728\u76f4\u64ad"
        }
        holder.action.text = if (isBooked) "\u67e5\u770b\u9884\u7ea6 \u203a" else "\u8fdb\u5165\u76f4\u64ad \u203a"
        holder.cover.load(item.coverUrl) {
            placeholder(R.drawable.bg_group_live_cover)
            error(R.drawable.bg_group_live_cover)
        }
        holder.avatar.load(item.headImg) {
            transformations(CircleCropTransformation())
            placeholder(R.drawable.ic_default_avatar)
            error(R.drawable.ic_default_avatar)
        }
        // The listener is set on each bind, so a recycled row reports its current item.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    /**
     * Date expects milliseconds, hence the factor of 1000; output follows the device locale and
     * default time zone.
     */
    private fun timeFormat(seconds: Long): String =
        SimpleDateFormat("MM\u6708dd\u65e5 HH:mm", Locale.getDefault()).format(Date(seconds * 1000))

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.ivGroupLiveCover)
        val avatar: ImageView = view.findViewById(R.id.ivGroupLiveAvatar)
        val status: TextView = view.findViewById(R.id.tvGroupLiveStatus)
        val title: TextView = view.findViewById(R.id.tvGroupLiveTitle)
        val anchor: TextView = view.findViewById(R.id.tvGroupLiveAnchor)
        val time: TextView = view.findViewById(R.id.tvGroupLiveTime)
        val action: TextView = view.findViewById(R.id.tvGroupLiveAction)
    }
}
