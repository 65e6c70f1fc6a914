/*
 * Shows each blocked user as a row with a name, an avatar, an optional remark line, a block time
 * and a remove button. onBindViewHolder takes data from the user's blackInfo first, then from the
 * user itself, and checks a locally stored remark through FriendUtils. Rows whose data is empty
 * are hidden. The adapter keeps the list it is given and changes it in place: setItems replaces
 * every entry, and removeAt drops one row by index. A tap on the remove button only reports the
 * user and position through onRemoveClick; neither setItems nor removeAt is called from within
 * this class.
 */
package com.quasatro.youbo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.quasatro.youbo.R
import com.quasatro.youbo.utils.FriendUtils

import io.openim.android.sdk.models.UserInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BlacklistAdapter(private val items: MutableList<UserInfo>) : RecyclerView.Adapter<BlacklistAdapter.VH>() {

    /**
     * Receives the bound user and its current adapter position; the adapter does not remove the
     * row by itself.
     */
    var onRemoveClick: ((UserInfo, Int) -> Unit)? = null

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvAccount: TextView = itemView.findViewById(R.id.tvAccount)
        val tvRemark: TextView = itemView.findViewById(R.id.tvRemark)
        val tvBlackTime: TextView = itemView.findViewById(R.id.tvBlackTime)
        val btnRemove: ImageButton = itemView.findViewById(R.id.btnRemove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_blacklist_user, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]

        // Determine display name:prefer SDK's blackInfo.nickname -> item.nickname -> userID, then prepend remark if exists
        var displayName: String? = try {
            item.blackInfo?.nickname
        } catch (_: Throwable) {
            null
        }
        // An empty blackInfo nickname counts as missing, so blackInfo nickname "" with nickname
        // "A" shows "A".
        if (displayName.isNullOrEmpty()) {
            displayName = if (!item.nickname.isNullOrEmpty()) item.nickname else item.userID
        }

        // If there's a local remark, prefix it and keep nickname in parentheses
        val remark = FriendUtils.getRemarkName(item.userID ?: "")
        // With remark "R" and display name "N" this gives "R(N)"; without a remark it gives just
        // "N".
        val finalName = if (!remark.isNullOrEmpty()) {
            "$remark(${displayName ?: ""})"
        } else {
            displayName ?: ""
        }

        holder.tvName.text = finalName

        // UserInfo 没有 account 字段，显示空或可隐藏
        holder.tvAccount.text = ""
        holder.tvAccount.visibility = View.GONE

        // Avatar: prefer blackInfo.faceURL, fall back to item.faceURL
        val faceUrlFromBlack = try {
            item.blackInfo?.faceURL
        } catch (_: Throwable) { null }

        // Only a null URL falls through to the next source, so a blank blackInfo URL is kept and
        // leads to the placeholder rather than item.faceURL.
        val faceUrl = faceUrlFromBlack ?: item.faceURL ?: ""
        if (faceUrl.isNotBlank()) {
                // GIF URLs are not loaded. Lowercasing with Locale.ROOT makes ".GIF" match as
                // well.
                if (faceUrl.lowercase(Locale.ROOT).endsWith(".gif")) {
                    // Cancels any request still running for this recycled view, so a late result
                    // cannot replace the placeholder.
                    holder.ivAvatar.dispose()
                    holder.ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
                } else {
                    val coil = Coil.imageLoader(holder.ivAvatar.context)
                    val req = ImageRequest.Builder(holder.ivAvatar.context)
                        .data(faceUrl)
                        .target(holder.ivAvatar)
                    // The circle crop applies to the loaded image, and the default avatar is shown
                    // both while loading and on failure.
                    req.transformations(CircleCropTransformation())
                    req.placeholder(R.drawable.ic_default_avatar)
                    req.error(R.drawable.ic_default_avatar)
                    coil.enqueue(req.build())
                }
            } else {
                holder.ivAvatar.dispose()
                holder.ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }

        // Remark display (from UserInfo)
        // Only show remark text when there's no local remark
        if (remark.isNullOrEmpty()) {
            val remarkText = item.remark ?: ""
            if (remarkText.isNotBlank()) {
                holder.tvRemark.visibility = View.VISIBLE
                holder.tvRemark.text = "备注：$remarkText"
            } else {
                holder.tvRemark.visibility = View.GONE
                holder.tvRemark.text = ""
            }
        } else {
            // hide separate remark line when nickname already shows "remark(nickname)"
            holder.tvRemark.visibility = View.GONE
            holder.tvRemark.text = ""
        }

        // createTime display (format to readable): prefer blackInfo.createTime
        val ctTimeAny: Any? = try {
            item.blackInfo?.createTime
        } catch (_: Throwable) {
            null
        }

        // fallback to reflection from the UserInfo itself
        val ctAny = ctTimeAny ?: try {
            // getDeclaredField looks only at fields declared on the runtime class itself, not its
            // superclasses; any failure, including a missing field, gives null.
            val f = item.javaClass.getDeclaredField("createTime")
            f.isAccessible = true
            f.get(item)
        } catch (e: Throwable) { null }

        val formatted = formatCreateTimeAny(ctAny)
        if (!formatted.isNullOrBlank()) {
            holder.tvBlackTime.visibility = View.VISIBLE
            holder.tvBlackTime.text = "拉黑时间: $formatted"
        } else {
            holder.tvBlackTime.visibility = View.GONE
        }

        holder.btnRemove.setOnClickListener {
            // bindingAdapterPosition accounts for moves or removals since binding; the position
            // captured at bind time is used only when the holder has no current position.
            val pos = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: position
            onRemoveClick?.invoke(item, pos)
        }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(newItems: List<UserInfo>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun removeAt(position: Int) {
        // Out-of-range indices are ignored instead of throwing.
        if (position < 0 || position >= items.size) return
        items.removeAt(position)
        notifyItemRemoved(position)
        // Rebinding every row after the removed one refreshes the positions and items captured in
        // their click listeners.
        notifyItemRangeChanged(position, items.size - position)
    }

    // Format various possible timestamp representations into readable string.
    private fun formatCreateTimeAny(value: Any?): String? {
        // A null result hides the block-time row.
        if (value == null) return null
        return when (value) {
            is Long -> {
                // Values under 1_000_000_000_000 are read as seconds, so 1_700_000_000 becomes
                // 1_700_000_000_000 ms, while 1_700_000_000_000 is used as is. The output shows
                // month, day and 24-hour time with no year, in the default locale and time zone.
                val ms = if (value < 1_000_000_000_000L) value * 1000L else value
                val fmt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                try { fmt.format(Date(ms)) } catch (_: Throwable) { value.toString() }
            }
            is Int -> {
                val l = value.toLong()
                // Int and Double values use the same 1_000_000_000_000 threshold as Long, so an
                // Int is always read as seconds.
                val ms = if (l < 1_000_000_000_000L) l * 1000L else l
                val fmt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                try { fmt.format(Date(ms)) } catch (_: Throwable) { value.toString() }
            }
            is Double -> {
                // toLong drops the fraction, so 1_700_000_000.9 is read as 1_700_000_000 seconds.
                val l = value.toLong()
                val ms = if (l < 1_000_000_000_000L) l * 1000L else l
                val fmt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                try { fmt.format(Date(ms)) } catch (_: Throwable) { value.toString() }
            }
            is String -> {
                // try parse numeric string
                if (value.isBlank()) return null
                // Every character must be a digit, so strings with signs, spaces or decimal points
                // are returned unchanged.
                val digitsOnly = value.all { it.isDigit() }
                if (digitsOnly) {
                    try {
                        val l = value.toLong()
                        // Strings are split by digit count rather than by value: up to 10 digits
                        // are seconds and longer ones are milliseconds. So "1700000000" is
                        // multiplied and "1700000000000" is not. A digit string too long for Long
                        // fails in toLong and is returned as it is.
                        val ms = if (value.length <= 10) l * 1000L else l
                        return SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
                    } catch (_: Throwable) {
                        return value
                    }
                }
                // otherwise just return the string itself (maybe already formatted)
                value
            }
            else -> value.toString()
        }
    }
}
