/*
 * Feeds a RecyclerView of custom emojis where adapter position 0 is always an add button and each
 * later position p shows emojiList[p - 1]. The button calls onAddEmojiClick, and an emoji's tap or
 * long press passes that emoji to onEmojiClick or onEmojiLongPress. The list is swapped wholesale
 * by updateEmojis, or by updateEmojisIncrementally with per-position notifications when the size
 * changes little.
 */
package com.quasatro.youbo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.quasatro.youbo.R
import com.quasatro.youbo.network.CustomEmoji

class CustomEmojiAdapter(
    private var emojiList: List<CustomEmoji>,
    private val onEmojiClick: (CustomEmoji) -> Unit,
    private val onAddEmojiClick: () -> Unit,
    private val onEmojiLongPress: (CustomEmoji) -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_ADD_BUTTON = 0
        private const val TYPE_EMOJI = 1
    }

    // Only position 0 gets the button type, so an empty list still shows one item.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_ADD_BUTTON else TYPE_EMOJI
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ADD_BUTTON -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_add_emoji_button, parent, false)
                AddEmojiViewHolder(view)
            }
            TYPE_EMOJI -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_custom_emoji, parent, false)
                CustomEmojiViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AddEmojiViewHolder -> {
                holder.itemView.setOnClickListener {
                    onAddEmojiClick()
                }
            }
            is CustomEmojiViewHolder -> {
                // Position is at least 1 here, so the index stays within emojiList.
                val emoji = emojiList[position - 1] // Adjust for add button
                holder.emojiImageView.load(emoji.url) {
                    placeholder(R.drawable.ic_emoji_placeholder)
                    error(R.drawable.ic_emoji_error)
                    size(200, 200) // Limit image size
                }
                holder.itemView.setOnClickListener {
                    onEmojiClick(emoji)
                }
                holder.itemView.setOnLongClickListener {
                    onEmojiLongPress(emoji)
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    true
                }
            }
        }
    }

    override fun getItemCount(): Int = emojiList.size + 1 // +1 for add button

    fun updateEmojis(newEmojiList: List<CustomEmoji>) {
        this.emojiList = newEmojiList
        notifyDataSetChanged()
    }
    
    /**
     * Update emojis with a more efficient approach that preserves items when possible
     */
    fun updateEmojisIncrementally(newEmojiList: List<CustomEmoji>) {
        val oldList = this.emojiList
        this.emojiList = newEmojiList
        
        // If the list is empty or the change is too significant, just reload all
        if (oldList.isEmpty() || Math.abs(oldList.size - newEmojiList.size) > oldList.size / 2) {
            notifyDataSetChanged()
            return
        }
        
        // For smaller changes, we can try to be more efficient
        // Compare and update only changed items
        val minSize = minOf(oldList.size, newEmojiList.size)
        val maxSize = maxOf(oldList.size, newEmojiList.size)
        
        // Update items that exist in both lists (adjust position by 1 for add button)
        for (i in 0 until minSize) {
            if (oldList[i].id != newEmojiList[i].id || 
                oldList[i].url != newEmojiList[i].url ||
                oldList[i].sort != newEmojiList[i].sort) {
                notifyItemChanged(i + 1) // +1 for add button at position 0
            }
        }
        
        // Handle additions
        if (newEmojiList.size > oldList.size) {
            // Growth is reported as appended items: old 10 and new 12 inserts 2 at adapter
            // positions 11 and 12.
            notifyItemRangeInserted(oldList.size + 1, newEmojiList.size - oldList.size)
        }
        // Handle removals
        else if (newEmojiList.size < oldList.size) {
            // Old 10 and new 8 removes 2 starting at adapter position 9, the rows that showed
            // emojiList[8] and [9].
            notifyItemRangeRemoved(newEmojiList.size + 1, oldList.size - newEmojiList.size)
        }
    }

    class AddEmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Looks up the image view once per holder, so each bind reuses it.
    class CustomEmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emojiImageView: ImageView = itemView.findViewById(R.id.customEmojiImage)
    }
}
