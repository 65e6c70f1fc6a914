/*
 * Shows companion-service notes as a single column of cards in a RecyclerView. `submit` replaces
 * the list and can change the booking fee, then rebinds every row. `onBindViewHolder` passes each
 * note, the adapter's current fee and the click callback to `Holder.bind`. `bind` first sets day
 * or night colors, then either fills a stripped deleted-note state and returns, or fills the
 * title, tags, price, fee, availability hint and Coil-loaded images.
 */
package com.quasatro.youbo.ui.explore

import android.content.res.Configuration
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.quasatro.youbo.R
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.network.effectiveCanOpenDetail
import com.quasatro.youbo.network.gridCoverImageUrl

/**
 * 搭子笔记列表：单列服务卡片。
 */
class CompanionNotesListAdapter(
    private var items: List<UserNoteListItem> = emptyList(),
    private var bookingDkBeans: Long = 8800,
    private val onBookClick: (UserNoteListItem) -> Unit
) : RecyclerView.Adapter<CompanionNotesListAdapter.Holder>() {

    /**
     * The fee changes only when it is non-null and positive, so passing null or 0 keeps the
     * previous value (at first the constructor value).
     */
    fun submit(list: List<UserNoteListItem>, bookingFee: Long? = null) {
        items = list
        if (bookingFee != null && bookingFee > 0) {
            this.bookingDkBeans = bookingFee
        }
        // Rebinding every row is what carries a new fee onto cards already on screen, since the
        // fee is read only at bind time.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // `attachToRoot` is false because RecyclerView attaches item views itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_companion_service_card, parent, false)
        return Holder(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], bookingDkBeans, onBookClick)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root must be a ViewGroup whose first child is a MaterialCardView, or this cast
         * throws when the holder is created.
         */
        private val card: MaterialCardView = (itemView as ViewGroup).getChildAt(0) as MaterialCardView
        private val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvServed: TextView = itemView.findViewById(R.id.tvServed)
        private val tvTypeBadge: TextView = itemView.findViewById(R.id.tvTypeBadge)
        private val tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        private val tvServicePrice: TextView = itemView.findViewById(R.id.tvServicePrice)
        private val tvBookingFee: TextView = itemView.findViewById(R.id.tvBookingFee)
        private val tvAvailHint: TextView = itemView.findViewById(R.id.tvAvailHint)
        private val btnBook: TextView = itemView.findViewById(R.id.btnBook)
        private val ivAuthor: ShapeableImageView = itemView.findViewById(R.id.ivAuthor)

        fun bind(
            note: UserNoteListItem,
            bookingDkBeans: Long,
            onBookClick: (UserNoteListItem) -> Unit
        ) {
            // Colors are set before either branch, so a recycled holder matches the current night
            // mode even when the deleted state is shown.
            applyTheme(isDarkMode())
            // Notes that are flagged deleted and notes that cannot open their detail get the same
            // placeholder card, and the early return skips all normal filling.
            if (note.isDeletedByAuthor || !note.effectiveCanOpenDetail()) {
                tvTitle.text = "该笔记已被作者删除"
                tvContent.text = ""
                tvContent.visibility = View.GONE
                tvServed.text = ""
                tvTypeBadge.text = ""
                tvDistance.visibility = View.GONE
                tvServicePrice.visibility = View.GONE
                tvBookingFee.text = ""
                tvAvailHint.text = ""
                btnBook.visibility = View.GONE
                ivCover.load(R.drawable.bg_media_placeholder)
                ivAuthor.load(R.drawable.bg_media_placeholder)
                return
            }
            // The deleted branch hides views on a holder that may be reused, so the button is made
            // visible again here; distance, content and price get their visibility back through
            // their own branches below.
            btnBook.visibility = View.VISIBLE
            tvTitle.text = note.title.ifBlank { "搭子服务" }
            // A negative booking count is shown as 0.
            val served = note.companionBookingCount.coerceAtLeast(0)
            tvServed.text = "已被约 ${served}单"
            val ct = note.companionType.trim()
            tvTypeBadge.text = ct.ifBlank { "搭子" }
            val dist = note.companionDistanceText.trim()
            if (dist.isNotEmpty()) {
                tvDistance.text = dist
                tvDistance.visibility = View.VISIBLE
            } else {
                tvDistance.visibility = View.GONE
            }
            tvContent.text = note.content.trim()
            // Content is trimmed, and blank content hides the view instead of leaving an empty
            // gap.
            tvContent.visibility = if (note.content.trim().isEmpty()) View.GONE else View.VISIBLE

            val priceLine = formatServicePrice(note)
            if (priceLine.isNotEmpty()) {
                tvServicePrice.text = priceLine
                tvServicePrice.visibility = View.VISIBLE
            } else {
                tvServicePrice.visibility = View.GONE
            }

            // The fee shown is at least 1, so a zero or negative constructor value is displayed as
            // 1.
            tvBookingFee.text =
                "预约消耗: ${DkBeanAmount.format(bookingDkBeans.coerceAtLeast(1))} 有币"
            val avail = formatAvailHint(note)
            if (avail.isNotEmpty()) {
                tvAvailHint.text = avail
                tvAvailHint.visibility = View.VISIBLE
            } else {
                tvAvailHint.text = ""
                tvAvailHint.visibility = View.GONE
            }

            // An empty cover URL loads the placeholder directly instead of starting a network
            // request.
            val coverUrl = note.gridCoverImageUrl()
            if (coverUrl.isNotEmpty()) {
                ivCover.load(coverUrl) {
                    crossfade(true)
                    placeholder(R.drawable.bg_media_placeholder)
                    error(R.drawable.bg_media_placeholder)
                }
            } else {
                ivCover.load(R.drawable.bg_media_placeholder)
            }

            // The avatar URL is not checked first, and the placeholder and error drawables cover
            // loading and failure, with a circle crop applied to the result.
            ivAuthor.load(note.authorFaceURL) {
                crossfade(true)
                placeholder(R.drawable.bg_media_placeholder)
                error(R.drawable.bg_media_placeholder)
                transformations(CircleCropTransformation())
            }

            // The listener is replaced on each bind, so a tap reports the note now bound to this
            // holder rather than one from an earlier position.
            btnBook.setOnClickListener { onBookClick(note) }
        }

        private fun isDarkMode(): Boolean {
            // Only the night bits of `uiMode` are compared, so NO and UNDEFINED both count as
            // light mode.
            return (itemView.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        }

        /**
         * Both branches set the same views, so switching modes never leaves colors from the other
         * mode on a recycled card.
         */
        private fun applyTheme(darkMode: Boolean) {
            if (darkMode) {
                card.setCardBackgroundColor(0xFF1A1C22.toInt())
                card.strokeColor = 0xFF2B2F38.toInt()
                // The stroke is the display density truncated to whole pixels, with a floor of 1:
                // a density of 2.75 gives 2 px, and 0.75 gives 0, which becomes 1.
                card.strokeWidth = itemView.resources.displayMetrics.density.toInt().coerceAtLeast(1)
                ivCover.setBackgroundColor(0xFF252932.toInt())
                tvTitle.setTextColor(0xFFF5F7FA.toInt())
                tvServed.setBackgroundResource(R.drawable.bg_companion_tag_served_dark)
                tvServed.setTextColor(0xFFFFB357.toInt())
                tvTypeBadge.setBackgroundResource(R.drawable.bg_companion_tag_type_dark)
                tvTypeBadge.setTextColor(0xFFB8A9FF.toInt())
                tvDistance.setBackgroundResource(R.drawable.bg_companion_tag_distance_dark)
                tvDistance.setTextColor(0xFF5FD39D.toInt())
                tvContent.setTextColor(0xFFC7CDD6.toInt())
                tvServicePrice.setTextColor(0xFFF5F7FA.toInt())
                tvBookingFee.setTextColor(0xFFC7CDD6.toInt())
                tvAvailHint.setTextColor(0xFF8A9099.toInt())
            } else {
                card.setCardBackgroundColor(Color.WHITE)
                card.strokeColor = Color.TRANSPARENT
                card.strokeWidth = 0
                ivCover.setBackgroundColor(0xFFF0F0F0.toInt())
                tvTitle.setTextColor(0xFF1A1A1A.toInt())
                tvServed.setBackgroundResource(R.drawable.bg_companion_tag_served)
                tvServed.setTextColor(0xFFFF8A00.toInt())
                tvTypeBadge.setBackgroundResource(R.drawable.bg_companion_tag_type)
                tvTypeBadge.setTextColor(0xFF6E5CE6.toInt())
                tvDistance.setBackgroundResource(R.drawable.bg_companion_tag_distance)
                tvDistance.setTextColor(0xFF2E9B5B.toInt())
                tvContent.setTextColor(0xFF999999.toInt())
                tvServicePrice.setTextColor(0xFF111111.toInt())
                tvBookingFee.setTextColor(0xFF666666.toInt())
                tvAvailHint.setTextColor(0xFF999999.toInt())
            }
        }

        /**
         * A blank price returns empty and the unit is ignored. Price "99" with unit "h" gives
         * "¥99/h", and a blank unit gives "¥99".
         */
        private fun formatServicePrice(note: UserNoteListItem): String {
            val price = note.companionPrice.trim()
            val unit = note.companionPriceUnit.trim()
            if (price.isEmpty()) return ""
            return if (unit.isNotEmpty()) "¥$price/$unit" else "¥$price"
        }

        private fun formatAvailHint(note: UserNoteListItem): String {
            val n = note.companionAvailableCount
            // Any count above zero shows the slot count, and zero or a negative count shows the
            // no-slots message.
            return if (n > 0) "近7天可约 $n 个时段" else "近7天暂无可约时段"
        }
    }
}
