/*
 * Shows each received friend request with the sender's name, ID, note, time and avatar. Buttons
 * pass the user ID, the item and its current position to the Listener. The adapter changes the
 * caller's own list in setItems and removeAt, so the caller sees those changes in its list.
 * Deciding what to remove, and when, is up to the Listener.
 */
package com.quasatro.youbo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import coil.dispose
import coil.load
import coil.transform.CircleCropTransformation

import com.quasatro.youbo.R
import com.quasatro.youbo.databinding.ItemFriendApplicationBinding
import com.quasatro.youbo.im.FriendApplySources

import io.openim.android.sdk.models.FriendApplicationInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Received friend applications. Pending rows (handleResult 0) offer accept, refuse and blacklist;
 * handled rows show their result instead. The list passed in is the one the adapter edits.
 */
class FriendApplicationAdapter(
    private val items: MutableList<FriendApplicationInfo>,
    private val listener: Listener
) : RecyclerView.Adapter<FriendApplicationAdapter.VH>() {

    interface Listener {
        fun onAccept(userId: String, item: FriendApplicationInfo, position: Int)
        fun onRefuse(userId: String, item: FriendApplicationInfo, position: Int)
        fun onBlacklist(userId: String, item: FriendApplicationInfo, position: Int, avatarView: View)
    }

    class VH(val binding: ItemFriendApplicationBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemFriendApplicationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.binding
        val userId = item.fromUserID.orEmpty()
        /**
         * A blank nickname falls back to the sender's user ID.
         */
        b.tvNickname.text = item.fromNickname?.takeIf { it.isNotBlank() } ?: userId
        b.tvUserId.text = "ID: $userId"
        /**
         * The note is stripped of its source prefix first. If nothing is left, the row hides the
         * note view.
         */
        val note = FriendApplySources.stripSourcePrefix(item.reqMsg)
        b.tvReqMsg.text = note
        b.tvReqMsg.visibility = if (note.isEmpty()) View.GONE else View.VISIBLE
        /**
         * Values from 1 up to 1_000_000_000_000 are treated as seconds and multiplied by 1000.
         * Larger values are used as milliseconds, and 0 or negative values leave the time empty.
         */
        val ms = if (item.createTime in 1 until 1_000_000_000_000L) item.createTime * 1000L else item.createTime
        b.tvTime.text = if (ms > 0) SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(ms)) else ""

        val face = item.fromFaceURL
        if (face.isNullOrBlank()) {
            b.ivAvatar.dispose()
            b.ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
        } else {
            b.ivAvatar.load(face) {
                transformations(CircleCropTransformation())
                placeholder(R.drawable.bg_avatar_placeholder)
                error(R.drawable.bg_avatar_placeholder)
            }
        }

        val pending = item.handleResult == 0
        val actions = if (pending) View.VISIBLE else View.GONE
        b.btnAccept.visibility = actions
        b.btnRefuse.visibility = actions
        b.btnBlacklist.visibility = actions
        b.tvStatus.visibility = if (pending) View.GONE else View.VISIBLE
        /**
         * Any positive result reads as accepted. A negative one reads as refused.
         */
        b.tvStatus.text = if (item.handleResult > 0) "已同意" else "已拒绝"

        /**
         * The position is read when the button is clicked, so it follows later inserts or
         * removals. The bind-time position is used if the holder is detached.
         */
        fun pos() = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: position
        b.btnAccept.setOnClickListener { listener.onAccept(userId, item, pos()) }
        b.btnRefuse.setOnClickListener { listener.onRefuse(userId, item, pos()) }
        b.btnBlacklist.setOnClickListener { listener.onBlacklist(userId, item, pos(), b.ivAvatar) }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(newItems: List<FriendApplicationInfo>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun removeAt(position: Int) {
        if (position < 0 || position >= items.size) return
        items.removeAt(position)
        notifyItemRemoved(position)
        // Rows after the removed one are rebound, so their pos() fallback matches their new index.
        notifyItemRangeChanged(position, items.size - position)
    }
}
