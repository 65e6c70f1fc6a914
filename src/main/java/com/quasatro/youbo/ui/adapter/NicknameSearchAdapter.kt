/*
 * Shows nickname search results with avatar, name, account and an add-friend button. The list is
 * replaced wholesale through setItems. The button label and applied state come from callbacks read
 * at bind time, so a change there only shows after the caller rebinds rows. Tapping a row calls
 * onItemClick, and tapping the button calls onAddFriend only for users who are neither friends nor
 * applied.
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
import coil.request.Disposable
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.R
import com.quasatro.youbo.network.NicknameSearchUser

class NicknameSearchAdapter(
    private var items: List<NicknameSearchUser>,
    private val onAddFriend: (NicknameSearchUser) -> Unit,
    private val onItemClick: (NicknameSearchUser) -> Unit,
    private val addButtonText: () -> String = { "加好友" },
    private val isApplied: (String) -> Boolean = { false }
) : RecyclerView.Adapter<NicknameSearchAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvUsername: TextView = itemView.findViewById(R.id.tvUsername)
        val tvAccount: TextView = itemView.findViewById(R.id.tvAccount)
        val btnAddFriend: MaterialButton = itemView.findViewById(R.id.btnAddFriend)
        /**
         * Remembered so that a later bind with no loadable avatar can dispose of the earlier
         * request before setting the placeholder.
         */
        var avatarRequest: Disposable? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_nickname_search_result, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // An empty username falls back to the account.
        val displayName = if (item.username.isNotEmpty()) item.username else item.account
        holder.tvUsername.text = displayName
        holder.tvAccount.text = "ID: ${item.account}"

        val faceUrl = item.faceURL.trim()

        // GIF avatars are not loaded; the placeholder is shown instead
        if (faceUrl.isNotEmpty() && !faceUrl.lowercase().endsWith(".gif")) {
            val loader: ImageLoader = Coil.imageLoader(holder.ivAvatar.context)
            val request = ImageRequest.Builder(holder.ivAvatar.context)
                .data(faceUrl)
                .target(holder.ivAvatar)
                .transformations(CircleCropTransformation())
                .build()
            holder.avatarRequest = loader.enqueue(request)
        } else {
            holder.avatarRequest?.dispose()
            holder.avatarRequest = null
            holder.ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
        }

        // The friend check comes before isApplied, so a friend shows the friend label even if an
        // application is recorded.
        if (item.inUser1Friends) {
            holder.btnAddFriend.visibility = View.VISIBLE
            holder.btnAddFriend.text = "您的好友"
            holder.btnAddFriend.isEnabled = false
            holder.btnAddFriend.isClickable = false
            holder.btnAddFriend.alpha = 0.7f
            // The listener is cleared because holders are recycled; disabling, together with alpha
            // 0.7, dims the button.
            holder.btnAddFriend.setOnClickListener(null)
        } else if (isApplied(item.account)) {
            holder.btnAddFriend.visibility = View.VISIBLE
            holder.btnAddFriend.text = "已申请"
            holder.btnAddFriend.isEnabled = false
            holder.btnAddFriend.isClickable = false
            holder.btnAddFriend.alpha = 0.7f
            holder.btnAddFriend.setOnClickListener(null)
        } else {
            holder.btnAddFriend.visibility = View.VISIBLE
            holder.btnAddFriend.text = addButtonText()
            holder.btnAddFriend.isEnabled = true
            holder.btnAddFriend.isClickable = true
            holder.btnAddFriend.alpha = 1.0f
            // The lambda captures this bind's item, so the click reports the user shown at bind
            // time.
            holder.btnAddFriend.setOnClickListener {
                onAddFriend(item)
            }
        }

        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }

    override fun getItemCount(): Int = items.size

    // Stores the given list reference without copying it and rebinds every row.
    fun setItems(newItems: List<NicknameSearchUser>) {
        items = newItems
        notifyDataSetChanged()
    }
}
