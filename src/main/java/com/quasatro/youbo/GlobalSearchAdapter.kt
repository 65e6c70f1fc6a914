/*
 * Shows a RecyclerView list of section headers and search-result entries, highlighting each
 * case-insensitive match of the current keyword in titles and subtitles. Callers pass a prebuilt
 * list and keyword to submit, which replaces the contents and rebinds the whole list.
 * getItemViewType chooses a header or entry layout per position, and onBindViewHolder sends each
 * item to the matching holder. Entry rows show either a text badge or an avatar loaded through
 * Coil, cancelling the earlier load of a recycled row first. The static timeLabel formats a
 * timestamp into the kind of string entries carry as their time text.
 */
package com.quasatro.youbo

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import com.quasatro.youbo.utils.AvatarUi
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Global search result adapter. Uses a sealed [Item] model to render section header rows
 * and entry rows, highlighting the search keyword in titles and subtitles.
 */
class GlobalSearchAdapter(
    private val onClick: (Entry) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Header and Row are the only subtypes, so the when in onBindViewHolder is exhaustive and each
     * item maps to exactly one of the two view types.
     */
    sealed class Item {
        data class Header(val title: String) : Item()
        data class Row(val entry: Entry) : Item()
    }

    /**
     * Empty strings stand for absent values here: RowHolder.bind hides the badge and the time
     * label when they are empty, and keeps the default placeholder when avatar is null or empty.
     */
    data class Entry(
        val kind: Kind,
        val key: String,
        val title: String,
        val subtitle: String,
        val avatar: String? = null,
        val isGroupAvatar: Boolean = false,
        /** Time label; hidden when empty */
        val timeText: String = "",
        /** Badge text shown in place of the avatar; hidden when empty */
        val fileBadge: String = "",
        val conversationId: String = "",
        val conversationType: Int = 1,
        /** Backing group id (for group rows) */
        val groupId: String = "",
        /** Backing user id (for friend rows) */
        val userId: String = "",
        /** Message client id */
        val messageClientId: String = ""
    )

    enum class Kind { FRIEND, GROUP, MESSAGE, FILE }

    /**
     * items and keyword are shared state read during binding; highlight takes the keyword stored
     * at the last submit, not one passed per row.
     */
    private val items = ArrayList<Item>()
    private var keyword: String = ""

    /**
     * keyword is set before notifyDataSetChanged so rebound rows highlight the new term; addAll
     * copies the element references, so later changes to the caller's list do not alter the
     * adapter until the next submit.
     */
    fun submit(list: List<Item>, kw: String) {
        keyword = kw
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean = items.isEmpty()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is Item.Header) TYPE_HEADER else TYPE_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            val v = inflater.inflate(R.layout.item_gsearch_header, parent, false)
            HeaderHolder(v)
        } else {
            val v = inflater.inflate(R.layout.item_gsearch_entry, parent, false)
            RowHolder(v)
        }
    }

    /**
     * The casts hold because onCreateViewHolder builds the holder type that getItemViewType
     * reported for the same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Item.Header -> (holder as HeaderHolder).bind(item.title)
            is Item.Row -> (holder as RowHolder).bind(item.entry)
        }
    }

    private inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tvGsearchHeader)
        fun bind(text: String) {
            title.text = text
        }
    }

    private inner class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView = view.findViewById(R.id.ivGsearchAvatar)
        private val title: TextView = view.findViewById(R.id.tvGsearchTitle)
        private val sub: TextView = view.findViewById(R.id.tvGsearchSub)
        private val time: TextView = view.findViewById(R.id.tvGsearchTime)
        private val badge: TextView = view.findViewById(R.id.tvGsearchBadge)
        /**
         * Handle of this holder's in-flight avatar request; it is disposed on rebind so a slow
         * load for an earlier entry cannot land on the recycled view.
         */
        private var pendingAvatar: Disposable? = null

        fun bind(entry: Entry) {
            title.text = highlight(entry.title, keyword)
            sub.text = highlight(entry.subtitle, keyword)

            if (entry.fileBadge.isNotEmpty()) {
                badge.visibility = View.VISIBLE
                badge.text = entry.fileBadge
            } else {
                badge.visibility = View.GONE
            }

            // A badge replaces the avatar; INVISIBLE rather than GONE keeps the avatar's space so
            // the text columns stay aligned.
            if (entry.fileBadge.isNotEmpty()) {
                avatar.visibility = View.INVISIBLE
            } else {
                avatar.visibility = View.VISIBLE
                val placeholder = if (entry.isGroupAvatar) {
                    R.drawable.ic_avatar_default_group
                } else {
                    R.drawable.ic_avatar_default_single
                }
                // The old request is cancelled and the placeholder set before any new load, so the
                // row never briefly shows the previous entry's image.
                pendingAvatar?.dispose()
                pendingAvatar = null
                avatar.setImageResource(placeholder)
                if (!entry.avatar.isNullOrEmpty()) {
                    val loader: ImageLoader = Coil.imageLoader(avatar.context)
                    val request = ImageRequest.Builder(avatar.context)
                        .data(entry.avatar)
                        .target(avatar)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .crossfade(true)
                        .transformations(AvatarUi.roundedAvatarTransform(itemView.context))
                        .build()
                    pendingAvatar = loader.enqueue(request)
                }
            }
            if (entry.timeText.isEmpty()) {
                time.visibility = View.GONE
            } else {
                time.visibility = View.VISIBLE
                time.text = entry.timeText
            }
            // The listener is reassigned on each bind so a click reports the entry currently
            // shown, not one from before recycling.
            itemView.setOnClickListener { onClick(entry) }
        }
    }

    /**
     * Matching is case-insensitive on lowercased copies, while spans go on the original text.
     * Example: text "Hello hello" with kw "he" gives spans [0,2) and [6,8). The search resumes at
     * each match's end, so matches never overlap: "aaa" with "aa" gets one span at [0,2). Empty
     * input or no match returns the plain text unchanged.
     */
    private fun highlight(text: String, kw: String): CharSequence {
        if (kw.isEmpty() || text.isEmpty()) return text
        val lower = text.lowercase(Locale.getDefault())
        val needle = kw.lowercase(Locale.getDefault())
        val spannable = SpannableString(text)
        var idx = lower.indexOf(needle)
        if (idx < 0) return text
        // The color is looked up only after at least one match is found, through the application
        // instance rather than a view context.
        val color = androidx.core.content.ContextCompat.getColor(
            DKChatApplication.instance, R.color.brand
        )
        while (idx >= 0) {
            val end = idx + kw.length
            spannable.setSpan(
                ForegroundColorSpan(color), idx, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(StyleSpan(android.graphics.Typeface.NORMAL), idx, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            idx = lower.indexOf(needle, end)
        }
        return spannable
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ROW = 1

        /** Chat-list style: today → HH:mm, this year → M月d日 HH:mm, earlier → yyyy/M/d. */
        fun timeLabel(millis: Long): String {
            // A non-positive time yields "", which bind treats as no time label. Otherwise, a time
            // from today formats as "HH:mm", an earlier day of the same year as the month-day
            // pattern with time, and any other year as "yyyy/M/d".
            if (millis <= 0L) return ""
            val now = java.util.Calendar.getInstance()
            val msg = java.util.Calendar.getInstance().apply { timeInMillis = millis }
            return when {
                // Comparing day-of-year alone would match the same date in another year, so the
                // year check is combined with it.
                now.get(java.util.Calendar.YEAR) == msg.get(java.util.Calendar.YEAR) &&
                    now.get(java.util.Calendar.DAY_OF_YEAR) == msg.get(java.util.Calendar.DAY_OF_YEAR) ->
                    java.text.SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))
                now.get(java.util.Calendar.YEAR) == msg.get(java.util.Calendar.YEAR) ->
                    java.text.SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(Date(millis))
                else -> java.text.SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(Date(millis))
            }
        }
    }
}
