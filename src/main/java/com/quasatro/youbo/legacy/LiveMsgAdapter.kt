/*
 * Backs a RecyclerView of live-room chat messages, keeping them in an in-memory list and using
 * each item's type both to pick the inflated layout and to choose how it is bound. An item is
 * bound as plain text, as a gift row with an image loaded from a URL, or as a coloured nickname
 * line with an optional badge. Callers change the list only through addAll, add, trim and clear,
 * and each one sends the matching range notification so the RecyclerView stays in step.
 */
package com.quasatro.youbo.legacy

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.R

/**
 * 直播间聊天消息列表适配器。
 *
 * 徽章图由 [FansCardDrawable] / [AnchorCardDrawable] 绘制。
 */
class LiveMsgAdapter(private val context: Context) :
    RecyclerView.Adapter<LiveMsgAdapter.VH>() {

    /**
     * TYPE_FANS and any unlisted value go to the else branch in both onCreateViewHolder and
     * onBindViewHolder, so a new type needs a case in both.
     */
    companion object {
        const val TYPE_NOTICE = 0
        const val TYPE_FANS = 1
        const val TYPE_ANCHOR = 2
        const val TYPE_AUCTION = 3
        const val TYPE_GIFT = 4

        /** 公告栏文案 */
        const val NOTICE_TEXT =
            "公告：平台依法对直播内容进行24 小时巡查，倡导绿色直播，维护网络文明健康。" +
            "切勿与他人私下交易，非官方活动谨慎参与，避免上当受骗。"

        /**
         * These are colour resource ids, not colour values; buildTag resolves the one it picks on
         * every bind.
         */
        private val NICK_COLORS = intArrayOf(
            R.color.color_live_one, R.color.color_live_two,
            R.color.color_live_three, R.color.color_live_for,
            R.color.color_live_five, R.color.color_live_six
        )
    }

    var fansName: String? = null

    data class Item(
        var type: Int = TYPE_FANS,
        var content: String = "",
        var nickName: String = "",
        var userId: String = "",
        var gradetype: Int = 0,
        var giftImg: String = "",
        var giftNum: Int = 1,
        var giftName: String = "",
        var isAnchor: Boolean = false
    )

    private val items = ArrayList<Item>()

    /**
     * The item's type is returned unchanged, so holder.itemViewType in onBindViewHolder equals the
     * type that chose the layout.
     */
    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layout = when (viewType) {
            TYPE_NOTICE -> R.layout.item_live_msg_notice
            TYPE_ANCHOR -> R.layout.item_live_msg_fans
            TYPE_AUCTION -> R.layout.item_live_msg_auction
            TYPE_GIFT -> R.layout.item_live_msg_gift
            else -> R.layout.item_live_msg_anthor
        }
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        return VH(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // Branching on the holder's view type keeps binding in line with the inflated layout;
        // every view reference is nullable because a layout may lack some of the ids.
        when (holder.itemViewType) {
            TYPE_NOTICE -> holder.tvInfoDec?.text = item.content

            TYPE_ANCHOR -> {
                holder.tvTag?.text = buildTag(item, true)
            }

            TYPE_AUCTION -> holder.tvInfoDec?.text = item.content

            TYPE_GIFT -> {
                holder.tvName?.text = "${item.nickName} 送出${item.giftName}"
                holder.ivGift?.let {
                    // Coil loads the image asynchronously and sets it on the ImageView when the
                    // request completes.
                    val url = LegacyImage.proxied(item.giftImg)
                    Coil.imageLoader(it.context)
                        .enqueue(ImageRequest.Builder(it.context).data(url).target(it).build())
                }
                holder.tvNum?.text = "x${item.giftNum}"
            }

            else -> holder.tvTag?.text = buildTag(item, false)
        }
    }

    /**
     * 构造带徽章的「昵称 内容」一行文字。
     */
    private fun buildTag(item: Item, isAnchor: Boolean): CharSequence {
        // Names longer than 10 characters keep their first 9 and get "...", so a 12-character name
        // becomes 9 letters plus the dots.
        val nickName = if (item.nickName.length > 10) item.nickName.take(9) + "..." else item.nickName
        val grey = context.resources.getColor(R.color.color_fa, null)
        // Math.random() is in [0,1), so the index falls in 0..5; the colour is chosen again on
        // each bind, so a rebound row can change colour.
        val pick = NICK_COLORS[(Math.random() * NICK_COLORS.size).toInt() % NICK_COLORS.size]
        val nickColor = context.resources.getColor(pick, null)

        // The anchor flag takes precedence over gradetype, and a gradetype of zero or below gives
        // no badge.
        val drawable: Drawable? = when {
            isAnchor -> AnchorCardDrawable(context)
            item.gradetype > 0 -> FansCardDrawable(context, item.gradetype)
            else -> null
        }

        val text = buildString {
            // This object-replacement character is the single character the ImageSpan covers at
            // index 0.
            if (drawable != null) append("\uFFFC") // ImageSpan 占位符
            append("  ").append(nickName).append("  ").append(item.content)
        }
        val span = SpannableString(text)
        var cursor = 0
        if (drawable != null) {
            span.setSpan(ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // For a badge with nickname "Tom", the text is placeholder + two spaces + "Tom" + two
            // spaces + content, so the nickname spans 3..6 and grey covers 6 to the end, including
            // the spaces before the content.
            cursor = 3 // 占位符(1) + "  "(2)
        } else {
            cursor = 2 // "  "(2)
        }
        span.setSpan(ForegroundColorSpan(nickColor), cursor, cursor + nickName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(grey), cursor + nickName.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    fun addAll(list: List<Item>) {
        // Returning early avoids sending a zero-length insert notification.
        if (list.isEmpty()) return
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun add(item: Item) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    /** 从头部移除多余消息，使列表长度不超过 max */
    fun trim(max: Int) {
        // With 105 items and max 100, five items are removed from the front and range 0..5 is
        // reported removed.
        if (items.size <= max) return
        val remove = items.size - max
        repeat(remove) { items.removeAt(0) }
        notifyItemRangeRemoved(0, remove)
    }

    fun clear() {
        val size = items.size
        items.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * toList returns a new list, but the Item objects inside are shared and have mutable fields.
     */
    fun snapshot(): List<Item> = items.toList()

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvTag: TextView? = v.findViewById(R.id.tv_tag)
        val tvInfoDec: TextView? = v.findViewById(R.id.tv_info_dec)
        val tvName: TextView? = v.findViewById(R.id.tv_name)
        val tvNum: TextView? = v.findViewById(R.id.tv_num)
        val ivGift: ImageView? = v.findViewById(R.id.iv_gift)
    }
}
