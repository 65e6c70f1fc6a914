/*
 * Shows a list of notes as grid cells inflated from item_explore_note_cell, with click and
 * optional long-click callbacks. The adapter holds the current list and a dark-mode flag, and
 * passes both into each Holder.bind. bind picks one of two branches: a placeholder cell for
 * deleted or unopenable notes, or a full cell with cover, avatar, badges and collect state.
 * Holders are recycled, so each branch resets every view's visibility, colour, image and listener,
 * and cancels any pending Coil image request, so no state leaks in from the note shown before.
 */
package com.quasatro.youbo.ui.explore

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.dispose
import coil.load
import coil.size.Scale

import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.quasatro.youbo.R
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.network.effectiveCanOpenDetail

/**
 * If onItemLongClick is null, no cell gets a long-click listener, and any earlier listener is
 * cleared.
 */
class ExploreNotesGridAdapter(
    private var items: List<UserNoteListItem> = emptyList(),
    private val onItemClick: (UserNoteListItem) -> Unit,
    private val onItemLongClick: ((UserNoteListItem) -> Unit)? = null,
) : RecyclerView.Adapter<ExploreNotesGridAdapter.Holder>() {

    /**
     * One flag for every cell. It changes only through setDarkMode and is read again on each bind.
     */
    private var darkMode = false

    /**
     * Swaps the list reference without diffing, so the whole grid rebinds. An empty list shows no
     * cells.
     */
    fun submit(list: List<UserNoteListItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun setDarkMode(enabled: Boolean) {
        // Returning early when the value has not changed avoids rebinding the whole grid for
        // nothing.
        if (darkMode == enabled) return
        darkMode = enabled
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_explore_note_cell, parent, false)
        return Holder(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Indexes items directly. This relies on getItemCount reading the same list.
        holder.bind(items[position], darkMode, onItemClick, onItemLongClick)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout's root view must be a MaterialCardView, or this cast throws when the holder
         * is created.
         */
        private val card = itemView as MaterialCardView
        private val mediaWrap = itemView.findViewById<FrameLayout>(R.id.mediaWrap)
        private val ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
        private val icDeletedBadge = itemView.findViewById<ImageView>(R.id.icDeletedBadge)
        private val tvCompanionBadge = itemView.findViewById<TextView>(R.id.tvCompanionBadge)
        private val icVideoBadge = itemView.findViewById<ImageView>(R.id.icVideoBadge)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvAuditPendingTag = itemView.findViewById<TextView>(R.id.tvAuditPendingTag)
        private val ivAuthor = itemView.findViewById<ShapeableImageView>(R.id.ivAuthor)
        private val tvAuthor = itemView.findViewById<TextView>(R.id.tvAuthor)
        private val icCollect = itemView.findViewById<ImageView>(R.id.icCollect)
        private val tvCollectCount = itemView.findViewById<TextView>(R.id.tvCollectCount)

        fun bind(
            note: UserNoteListItem,
            darkMode: Boolean,
            onItemClick: (UserNoteListItem) -> Unit,
            onItemLongClick: ((UserNoteListItem) -> Unit)?,
        ) {
            // The theme is applied before the branch so that both kinds of cell get the card and
            // media background colours.
            applyTheme(darkMode)
            // Deleted or unopenable notes are shown as a placeholder cell
            if (note.isDeletedByAuthor || !note.effectiveCanOpenDetail()) {
                tvTitle.text = "该笔记已被作者删除"
                tvTitle.setTextColor(if (darkMode) 0xFFA0A6B0.toInt() else 0xFF999999.toInt())
                tvAuthor.text = ExploreNoteUi.displayAuthorName(note)
                tvAuthor.setTextColor(if (darkMode) 0xFF8A9099.toInt() else 0xFF666666.toInt())
                // Clears the count and hides the badges that a recycled cell may still show from a
                // normal note.
                tvCollectCount.text = ""
                icCollect.visibility = View.GONE
                icVideoBadge.visibility = View.GONE
                icDeletedBadge.visibility = View.VISIBLE
                tvCompanionBadge.visibility = View.GONE
                tvAuditPendingTag.visibility = View.GONE

                // Cancels any cover load still running for the note this view held before, so a
                // late result cannot overwrite the blank placeholder.
                ivCover.dispose()
                ivCover.setImageDrawable(null)
                ivCover.setBackgroundColor(if (darkMode) 0xFF252932.toInt() else 0xFFF0F0F0.toInt())
                ivCover.scaleType = ImageView.ScaleType.CENTER

                val authorUrl = note.authorFaceURL.trim()
                if (authorUrl.isNotEmpty()) {
                    ivAuthor.load(authorUrl) {
                        placeholder(R.drawable.bg_note_author_avatar_placeholder)
                        error(R.drawable.bg_note_author_avatar_placeholder)
                    }
                } else {
                    ivAuthor.dispose()
                    ivAuthor.setImageResource(R.drawable.bg_note_author_avatar_placeholder)
                }

                // A plain click stays active on placeholder cells, so the caller decides what to
                // do with it. wireItemLongClick removes the long click here.
                itemView.setOnClickListener { onItemClick(note) }
                wireItemLongClick(note, onItemLongClick)
                return
            }

            icDeletedBadge.visibility = View.GONE
            tvTitle.setTextColor(if (darkMode) 0xFFF5F7FA.toInt() else 0xFF111111.toInt())

            // When the note is a companion note, the badge shows companionType after trimming. If
            // that text is empty, it shows a fixed label instead.
            tvCompanionBadge.visibility = if (note.isCompanion) View.VISIBLE else View.GONE
            if (note.isCompanion) {
                tvCompanionBadge.text = note.companionType.trim().ifEmpty { "搭子" }
            }
            // The pending tag appears only when auditStatus is exactly 0. Any other value hides
            // it.
            tvAuditPendingTag.visibility = if (note.auditStatus == 0) View.VISIBLE else View.GONE

            icCollect.visibility = View.VISIBLE
            // A title that is blank or only whitespace is replaced by a fixed fallback text.
            tvTitle.text = note.title.ifBlank { "笔记" }
            tvAuthor.text = ExploreNoteUi.displayAuthorName(note)
            tvAuthor.setTextColor(if (darkMode) 0xFFC7CDD6.toInt() else 0xFF666666.toInt())
            tvCollectCount.text = ExploreNoteUi.formatCollectCount(note.collectCount)
            tvCollectCount.setTextColor(if (darkMode) 0xFF8A9099.toInt() else 0xFF888888.toInt())
            icCollect.setImageResource(
                if (note.isCollected) R.drawable.ic_note_heart_filled else R.drawable.ic_note_heart_outline,
            )
            // The filled heart keeps its own colours. The outline heart is tinted with the theme
            // colour, so the filter must be cleared, because a recycled view may still carry the
            // tint.
            if (note.isCollected) {
                icCollect.clearColorFilter()
            } else {
                icCollect.setColorFilter(if (darkMode) 0xFF8A9099.toInt() else 0xFF888888.toInt())
            }

            // Undoes the CENTER scale and the background colour that the placeholder branch may
            // have set on this recycled view.
            ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
            ivCover.background = null

            val authorUrl = note.authorFaceURL.trim()
            if (authorUrl.isNotEmpty()) {
                ivAuthor.load(authorUrl) {
                    placeholder(R.drawable.bg_note_author_avatar_placeholder)
                    error(R.drawable.bg_note_author_avatar_placeholder)
                }
            } else {
                ivAuthor.dispose()
                ivAuthor.setImageResource(R.drawable.bg_note_author_avatar_placeholder)
            }

            val primary = note.media.firstOrNull()
            // Only the first media entry decides the video badge. With no media, primary is null,
            // the comparison is false, and the badge is hidden.
            icVideoBadge.visibility = if (primary?.type.equals("video", ignoreCase = true)) View.VISIBLE else View.GONE

            val mediaUrl = note.coverUrl.trim()
            // If the load fails, the image is cleared so the mediaWrap background shows through
            // instead.
            if (mediaUrl.isNotEmpty()) {
                ivCover.load(mediaUrl) {
                    scale(Scale.FILL)
                    listener(
                        onError = { _, _ ->
                            ivCover.setImageDrawable(null)
                        },
                    )
                }
            } else {
                // With no cover URL, any earlier request is cancelled before the image is cleared,
                // so an old load cannot fill in later.
                ivCover.dispose()
                ivCover.setImageDrawable(null)
            }

            itemView.setOnClickListener { onItemClick(note) }
            wireItemLongClick(note, onItemLongClick)
        }

        private fun applyTheme(dark: Boolean) {
            if (dark) {
                card.setCardBackgroundColor(0xFF1A1C22.toInt())
                // The stroke is the display density cut to an integer, but at least 1 px. For
                // example, density 2.75 gives 2 px, and density 0.75 gives 0, which is raised to
                // 1.
                card.strokeWidth = itemView.resources.displayMetrics.density.toInt().coerceAtLeast(1)
                card.strokeColor = 0xFF2B2F38.toInt()
                mediaWrap.setBackgroundColor(0xFF252932.toInt())
            } else {
                card.setCardBackgroundColor(Color.WHITE)
                card.strokeWidth = 0
                card.strokeColor = Color.TRANSPARENT
                mediaWrap.setBackgroundColor(0xFFF0F0F0.toInt())
            }
        }

        private fun wireItemLongClick(
            note: UserNoteListItem,
            onItemLongClick: ((UserNoteListItem) -> Unit)?,
        ) {
            // Uses the same test as the placeholder branch, so placeholder cells never get a long
            // click. Setting null also removes a listener left over from a recycled cell.
            if (note.isDeletedByAuthor || !note.effectiveCanOpenDetail() || onItemLongClick == null) {
                itemView.setOnLongClickListener(null)
                return
            }
            itemView.setOnLongClickListener {
                onItemLongClick(note)
                // Returning true consumes the long press, so a click does not also fire.
                true
            }
        }
    }
}
