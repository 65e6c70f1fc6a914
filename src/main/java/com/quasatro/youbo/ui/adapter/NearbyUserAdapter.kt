/*
 * Shows nearby users in a RecyclerView, one row each with avatar, name, gender icon, distance and
 * an apply button. The adapter owns the item list, a dark-mode flag and a set of trimmed account
 * keys marked as applied. submitList and setDarkMode rebind every row, while markApplied and
 * unmarkApplied rebind only the matching row. onBindViewHolder reads this state and lets the
 * holder style the row, then wires or clears the button click, so rows for friends or applied
 * accounts never call onApplyClick.
 */
package com.quasatro.youbo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.quasatro.youbo.R
import com.quasatro.youbo.network.NearbyUser

import java.util.Locale

class NearbyUserAdapter(
    private val onApplyClick: (NearbyUser) -> Unit
) : RecyclerView.Adapter<NearbyUserAdapter.NearbyUserViewHolder>() {

    private var darkMode: Boolean = false
    private val items = mutableListOf<NearbyUser>()
    /**
     * Holds only trimmed, non-empty keys, and binding trims item accounts the same way, so an item
     * account of " abc " matches the key "abc".
     */
    private val appliedAccounts = mutableSetOf<String>()

    fun submitList(data: List<NearbyUser>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setDarkMode(enabled: Boolean) {
        // Returning early on an unchanged value avoids a needless full rebind.
        if (darkMode == enabled) return
        darkMode = enabled
        notifyDataSetChanged()
    }

    fun markApplied(account: String) {
        val key = account.trim()
        if (key.isEmpty()) return
        // add returns false for a duplicate, so marking an account twice refreshes nothing the
        // second time; remove in unmarkApplied behaves the same for absent keys.
        if (appliedAccounts.add(key)) {
            notifyAccountChanged(key)
        }
    }

    fun unmarkApplied(account: String) {
        val key = account.trim()
        if (key.isEmpty()) return
        if (appliedAccounts.remove(key)) {
            notifyAccountChanged(key)
        }
    }

    private fun notifyAccountChanged(account: String) {
        // Only the first matching row is refreshed, and a null account becomes an empty string
        // that never equals the non-empty key. If no row matches, the key still stays in the set
        // and applies once a matching item is submitted.
        val index = items.indexOfFirst { it.account?.trim().orEmpty() == account }
        if (index >= 0) notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyUserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nearby_user, parent, false)
        return NearbyUserViewHolder(view)
    }

    override fun onBindViewHolder(holder: NearbyUserViewHolder, position: Int) {
        val item = items[position]
        val account = item.account?.trim().orEmpty()
        // An item with no account is never treated as applied.
        val applied = account.isNotEmpty() && appliedAccounts.contains(account)
        holder.bind(item, darkMode, applied)
        // Holders are recycled, so the listener is cleared explicitly; otherwise a reused row
        // could keep an earlier item's click handler. A null isFriend counts as not a friend.
        if (item.isFriend == true || applied) {
            holder.btnApply.setOnClickListener(null)
            holder.btnApply.isClickable = false
        } else {
            holder.btnApply.setOnClickListener { onApplyClick(item) }
            holder.btnApply.isClickable = true
        }
    }

    override fun getItemCount(): Int = items.size

    class NearbyUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemContainer: View = itemView.findViewById(R.id.nearbyItemContainer)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val ivGender: ImageView = itemView.findViewById(R.id.ivGender)
        private val tvMeta: TextView = itemView.findViewById(R.id.tvMeta)
        val btnApply: TextView = itemView.findViewById(R.id.btnApply)

        /**
         * Sets every styled view on each call, so a recycled holder keeps no styling from its
         * previous item. The button state is chosen in priority order: friend, then applied, then
         * the default add state.
         */
        fun bind(item: NearbyUser, darkMode: Boolean, applied: Boolean) {
            itemContainer.setBackgroundResource(
                if (darkMode) R.drawable.bg_nearby_user_pill_dark else R.drawable.bg_nearby_user_pill_light
            )
            tvName.text = item.name?.takeIf { it.isNotBlank() } ?: "未知用户"
            tvName.setTextColor(if (darkMode) 0xFFF5F7FA.toInt() else 0xFF111111.toInt())
            // The meta text gets the same colour in both modes, unlike the name.
            tvMeta.setTextColor(0xFFF5F7FA.toInt())

            if (item.isFriend == true) {
                btnApply.text = "您的好友"
                btnApply.setTextColor(if (darkMode) 0xFF8A9099.toInt() else 0xFF8C8C8C.toInt())
                btnApply.setBackgroundResource(
                    if (darkMode) R.drawable.bg_nearby_friend_label_dark else R.drawable.bg_nearby_friend_label
                )
            } else if (applied) {
                btnApply.text = "已申请"
                btnApply.setTextColor(if (darkMode) 0xFF8A9099.toInt() else 0xFF8C8C8C.toInt())
                btnApply.setBackgroundResource(
                    if (darkMode) R.drawable.bg_nearby_friend_label_dark else R.drawable.bg_nearby_friend_label
                )
            } else {
                btnApply.text = "加好友"
                btnApply.setTextColor(0xFFF5F7FA.toInt())
                btnApply.setBackgroundResource(R.drawable.bg_nearby_add_friend_black)
            }

            // A null gender is treated as 0, which hides the icon. 1 and 2 select the two icons.
            when (item.gender ?: 0) {
                1 -> {
                    ivGender.visibility = View.VISIBLE
                    ivGender.setImageResource(R.drawable.male_24px)
                }
                2 -> {
                    ivGender.visibility = View.VISIBLE
                    ivGender.setImageResource(R.drawable.female_24px)
                }
                else -> {
                    ivGender.visibility = View.GONE
                }
            }

            // Distance is in kilometres; below 1 km it is shown in metres
            val distance = item.distance ?: 0.0
            // For example, 2.345 gives "2.3 km", using the default locale, so the decimal
            // separator may be a comma. 0.4567 gives "456 m" because toInt truncates. Zero,
            // negative or null values give the fallback text.
            tvMeta.text = if (distance > 0) {
                if (distance >= 1.0) {
                    String.format(Locale.getDefault(), "%.1f km", distance)
                } else {
                    val meter = (distance * 1000).toInt()
                    "$meter m"
                }
            } else {
                "未知距离"
            }

            val faceUrl = item.faceUrl
            // Each bind enqueues a fresh request on the app-wide loader. The default avatar is
            // shown while loading and again if the load fails.
            val loader: ImageLoader = Coil.imageLoader(ivAvatar.context)
            val request = ImageRequest.Builder(ivAvatar.context)
                .data(faceUrl)
                .target(ivAvatar)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .crossfade(true)
                .transformations(CircleCropTransformation())
                .build()
            loader.enqueue(request)
        }
    }
}
