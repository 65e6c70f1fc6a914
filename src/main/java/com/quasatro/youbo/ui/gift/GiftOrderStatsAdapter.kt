/*
 * Renders per-gift totals in a RecyclerView, each row showing the gift name, a count with a sent
 * or received prefix, the formatted total price and a cover image. The direction is read from
 * isSentProvider on every bind. The list is only ever replaced as a whole through submit, and the
 * rows have no click handling.
 */
package com.quasatro.youbo.ui.gift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quasatro.youbo.R
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.GiftOrderStatItem

class GiftOrderStatsAdapter(
    private val isSentProvider: () -> Boolean
) : RecyclerView.Adapter<GiftOrderStatsAdapter.VH>() {

    private val items = mutableListOf<GiftOrderStatItem>()

    /**
     * Replaces the whole list and redraws every row; unlike the order list there is no paged
     * append.
     */
    fun submit(list: List<GiftOrderStatItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_order_stat, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.name.text = if (item.giftName.isBlank()) "礼物" else item.giftName
        // Read at bind time, so rows already on screen keep the old prefix until they are bound
        // again.
        val prefix = if (isSentProvider()) "合计送出" else "合计收到"
        holder.count.text = "$prefix ${item.count} 个"
        holder.total.text = DkBeanAmount.formatWithUnit(item.totalPrice)
        // Same fallback as the order list: coverUrl first, then materialUrl, then the gift box
        // icon.
        val cover = item.coverUrl.trim().ifBlank { item.materialUrl.trim() }
        if (cover.isNotBlank()) {
            GiftCoverCache.loadInto(holder.cover, cover)
        } else {
            holder.cover.setImageResource(R.drawable.ic_gift_box)
        }
    }

    override fun getItemCount(): Int = items.size

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.ivGiftStatCover)
        val name: TextView = view.findViewById(R.id.tvGiftStatName)
        val count: TextView = view.findViewById(R.id.tvGiftStatCount)
        val total: TextView = view.findViewById(R.id.tvGiftStatTotal)
    }
}
