/*
 * Binds AnchorPlazaItem records to live-feed cards in a RecyclerView. setData diffs each new list
 * against the last applied snapshot and dispatches granular updates. setReserved keeps a set of
 * reserved ids that outlives list replacement, and refreshes the matching card so its preview
 * badge text is rebound. onBindViewHolder sizes each card and its cover from cardWidthPx, loads
 * images with Coil and picks the status badge from liveStatus. A failed cover load retries once at
 * width 360 after 800ms, guarded by the cover view's tag so a recycled holder keeps its new image.
 */
package com.quasatro.youbo.ui.widget

import android.content.res.ColorStateList
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.AnchorPlazaFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.legacy.LegacyImage
import com.quasatro.youbo.network.AnchorPlazaItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 推荐直播卡片流适配器 */
class LiveFeedAdapter(
    private var data: List<AnchorPlazaItem>,
    private val onClick: (AnchorPlazaItem) -> Unit
) : RecyclerView.Adapter<LiveFeedAdapter.VH>() {

    /** DiffUtil 比较基线：上一次应用到 UI 的快照 */
    private var snapshot: List<AnchorPlazaItem> = data.toList()

    /** 已预约的主播 id 集合 */
    private val reservedIds = mutableSetOf<String>()

    fun setData(list: List<AnchorPlazaItem>) {
        val old = snapshot
        // The copy keeps the diff baseline fixed even if the caller later mutates the list it
        // passed in.
        val newCopy = list.toList()
        val diff = DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = newCopy.size
                override fun areItemsTheSame(oldPos: Int, newPos: Int) =
                    old[oldPos].id == newCopy[newPos].id

                // Only these fields decide whether a card is rebound, so a change in any other
                // field of an item with the same id does not refresh that card.
                override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
                    val a = old[oldPos]
                    val b = newCopy[newPos]
                    return a.id == b.id &&
                        a.liveStatus == b.liveStatus &&
                        a.title == b.title &&
                        a.viewNum == b.viewNum &&
                        a.headImg == b.headImg &&
                        a.coverUrl == b.coverUrl &&
                        a.nickname == b.nickname &&
                        a.startTime == b.startTime &&
                        a.mediaType == b.mediaType
                }
            }
        )
        // data and snapshot are replaced before dispatching, so RecyclerView sees the new size and
        // items when it processes the updates.
        data = newCopy
        snapshot = newCopy
        diff.dispatchUpdatesTo(this)
    }

    /** 标记 / 取消某主播"已预约"，并局部刷新对应卡片 */
    fun markReserved(id: String) = setReserved(id, true)

    /**
     * reservedIds is kept apart from data, so a reservation survives setData. Only the first card
     * with this id is refreshed, and an id not in the list only updates the set.
     */
    fun setReserved(id: String, reserved: Boolean) {
        if (reserved) reservedIds.add(id) else reservedIds.remove(id)
        val idx = data.indexOfFirst { it.id == id }
        if (idx >= 0) notifyItemChanged(idx)
    }

    fun isReserved(id: String): Boolean = id in reservedIds

    /** 当前卡片宽度（像素），<= 0 时使用布局中的宽度 */
    var cardWidthPx: Int = 0

    /** 取指定位置的数据项，越界返回 null。 */
    fun itemAt(pos: Int): AnchorPlazaItem? = data.getOrNull(pos)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_live_feed, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(h: VH, position: Int) {
        val item = data[position]
        // The item is captured per bind, so a recycled holder always reports the item it currently
        // shows.
        h.clickLayer.setOnClickListener { onClick(item) }

        val density = h.itemView.context.resources.displayMetrics.density
        // 卡片高度按 342:580 比例由卡片宽度换算
        val cardW = if (cardWidthPx > 0) cardWidthPx else h.card.layoutParams.width
        // The height comes from the width at 580/342. For example, cardW 342 gives 580px and cardW
        // 684 gives 1160px. With no usable width, a fixed 290dp is used instead.
        val cardH = if (cardW > 0) (cardW * 580f / 342f).toInt() else dp(density, 290f)
        // setLayoutParams requests a new layout, so it is only called when the height actually
        // differs.
        if (h.card.layoutParams.height != cardH) {
            h.card.layoutParams = h.card.layoutParams.apply { height = cardH }
        }
        // 封面与头像底图高度按 342:655 比例换算
        val coverH = if (cardW > 0) (cardW * 655f / 342f).toInt() else dp(density, 327f)
        if (h.cover.layoutParams.height != coverH) {
            h.cover.layoutParams = h.cover.layoutParams.apply { height = coverH }
        }
        if (h.avatarBackdrop.layoutParams.height != coverH) {
            h.avatarBackdrop.layoutParams = h.avatarBackdrop.layoutParams.apply { height = coverH }
        }
        // The tag records which item owns this cover, and the delayed retry in loadCover checks
        // it. Clearing the drawable stops a recycled card from showing the previous item's cover
        // while loading.
        h.cover.tag = item.id
        h.cover.setImageDrawable(null)
        // 加载头像底图
        h.avatarBackdrop.load(item.headImg) {
            crossfade(100)
            placeholder(R.drawable.ic_avatar_default_single)
            error(R.drawable.ic_avatar_default_single)
            // With a known width, the decode is capped to the backdrop's on-screen size (e.g. 342
            // x 655).
            if (cardW > 0) size(cardW, coverH)
        }
        // The first attempt uses the default width of 600, and retry = true allows one fallback.
        loadCover(h, cardW, coverH, item, this, thumbnailCoverUrl(item.coverUrl), retry = true)
        // 小头像 18dp，圆形裁剪
        val avatarPx = dp(density, 18f)
        // This decodes at the avatar's pixel size. For example, at density 3 it is dp(3, 18) =
        // 54px.
        h.avatar.load(item.headImg) {
            size(avatarPx)
            transformations(CircleCropTransformation())
        }
        h.title.text = if (item.title.isBlank()) "—" else item.title
        h.name.text = item.nickname
        h.count.text = AnchorPlazaFragment.fmtCount(item.viewNum)

        // 时间标签
        if (item.liveStatus == "预告") {
            // A non-positive startTime yields "", which is shown as the undetermined-time text
            // instead.
            val timeStr = fmtPreviewStart(item.startTime)
            h.time.text = timeStr.ifBlank { "开播时间待定" }
            h.time.visibility = View.VISIBLE
        } else {
            h.time.text = null
            h.time.visibility = View.GONE
        }

        // 状态角标
        val status = item.liveStatus
        // An item with mediaType 2 and no status shows no badge. The wave is stopped so a recycled
        // live card does not keep animating, and the early return skips the shared badge setup
        // below.
        if (item.mediaType == 2 && status.isBlank()) {
            h.tag.visibility = View.GONE
            h.wave.setAnimating(false)
            h.itemView.setOnClickListener { onClick(item) }
            return
        }
        h.tag.visibility = View.VISIBLE
        when (status) {
            "直播中" -> {
                // 直播中：波浪动画 + 文字"直播中"，4dp 间距
                h.tagText.text = "直播中"
                h.tagText.setPadding(0, 0, 0, 0)
                // The safe cast skips the margin when the badge text does not sit in a
                // LinearLayout.
                val tagLp = h.tagText.layoutParams as? LinearLayout.LayoutParams
                tagLp?.marginStart = dp(density, 4f)
                h.wave.visibility = View.VISIBLE
                h.wave.setAnimating(true)
                h.clock.visibility = View.GONE
                setTagBg(h, dp(density, 61f), 0xFFC9656B.toInt())
            }

            "预告" -> {
                // 预告：闹钟图标 + 立即预约
                h.tagText.text = if (item.id in reservedIds) "已预约" else "立即预约"
                val tagLp = h.tagText.layoutParams as? LinearLayout.LayoutParams
                tagLp?.marginStart = dp(density, 3f)
                h.wave.visibility = View.GONE
                h.wave.setAnimating(false)
                h.clock.visibility = View.VISIBLE
                setTagBg(h, dp(density, 69f), 0xFF0FA65C.toInt())
            }

            "回放" -> {
                // 回放：纯文字角标
                h.tagText.text = "回放"
                val tagLp = h.tagText.layoutParams as? LinearLayout.LayoutParams
                tagLp?.marginStart = 0
                h.wave.visibility = View.GONE
                h.wave.setAnimating(false)
                h.clock.visibility = View.GONE
                setTagBg(h, dp(density, 44f), 0xFF8A94A6.toInt())
            }

            else -> {
                // An unrecognised status hides the badge the same way, and itemView still gets its
                // click listener before returning.
                h.tag.visibility = View.GONE
                h.wave.setAnimating(false)
                h.itemView.setOnClickListener { onClick(item) }
                return
            }
        }
        // The text colour is set for all three visible badge states, so it is applied once after
        // the when.
        h.tagText.setTextColor(0xFFFFFFFF.toInt())
        h.itemView.setOnClickListener { onClick(item) }
    }

    /**
     * This sets the badge width in pixels and tints its background, leaving the background
     * drawable's shape as it is.
     */
    private fun setTagBg(h: VH, widthPx: Int, color: Int) {
        val lp = h.tag.layoutParams
        lp.width = widthPx
        h.tag.layoutParams = lp
        h.tag.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * 加载封面；失败且 retry 为 true 时，800ms 后以较小尺寸重试一次。
     */
    private fun loadCover(
        h: VH, cardW: Int, coverH: Int, item: AnchorPlazaItem,
        adapter: LiveFeedAdapter, url: String, retry: Boolean
    ) {
        // The same size cap as the backdrop applies here. The error listener is the only place a
        // second attempt is scheduled.
        h.cover.load(url) {
            crossfade(120)
            if (cardW > 0) size(cardW, coverH)
            listener(
                onError = { _, _ ->
                    if (retry) {
                        h.cover.postDelayed({
                            // If the holder was rebound to another item within the 800ms, the tag
                            // differs and the stale retry is dropped. retry = false stops a second
                            // failure from scheduling another attempt.
                            if (h.cover.tag == item.id) {
                                // 降级：用 w_360 重试一次，失败不再递归
                                loadCover(h, cardW, coverH, item, adapter,
                                    adapter.thumbnailCoverUrl(item.coverUrl, 360), retry = false)
                            }
                        }, 800)
                    }
                }
            )
        }
    }

    /** 为 OSS 封面（含代理地址中的 u 参数）追加缩放参数，非代理地址再经代理包装。 */
    internal fun thumbnailCoverUrl(raw: String, w: Int = 600): String {
        // An empty URL is returned as is, without parsing or proxy wrapping.
        if (raw.isEmpty()) return raw
        val uri = Uri.parse(raw)
        // The u value comes back already decoded, so it can be checked and resized as a plain URL.
        val proxied = uri.getQueryParameter("u")
        if (!proxied.isNullOrEmpty()) {
            // If the inner URL is not on the matching host, the original string is kept unchanged.
            // Otherwise the result is the part before "?" plus an encoded u, which drops any other
            // query parameters of the proxy URL.
            val resized = resized(w, proxied) ?: return raw
            return raw.substringBefore("?") + "?u=" + Uri.encode(resized)
        }
        // A direct URL is resized when its host matches and is wrapped by LegacyImage.proxied
        // either way.
        val resized = resized(w, raw) ?: raw
        return LegacyImage.proxied(resized)
    }

    private fun resized(w: Int, url: String): String? {
        val uri = Uri.parse(url)
        // Only hosts ending in this suffix receive the resize parameter. For any other host this
        // returns null.
        if (!uri.host.orEmpty().endsWith("cdn.example")) return null
        // An existing x-oss-process value is kept, so w is ignored and the 360 retry does not
        // shrink such a URL.
        if (uri.getQueryParameter("x-oss-process") != null) return url
        return uri.buildUpon()
            .appendQueryParameter("x-oss-process", "image/resize,w_$w")
            .build().toString()
    }

    private fun fmtPreviewStart(ts: Long): String {
        // startTime is treated as seconds and is multiplied by 1000 for Date. A zero or negative
        // value means no time is known.
        if (ts <= 0L) return ""
        val fmt = SimpleDateFormat("MM月dd日HH:mm", Locale.CHINA)
        // The pattern gives month, day and 24-hour time in Locale.CHINA, followed by the start
        // suffix.
        return "${fmt.format(Date(ts * 1000))}开始"
    }

    /**
     * This rounds to the nearest pixel. For example, 18dp at density 2.75 gives 49.5 + 0.5, which
     * is 50px.
     */
    private fun dp(density: Float, dp: Float): Int = (dp * density + 0.5f).toInt()

    /**
     * Looks up every child view once per inflated card, so binds reuse the references instead of
     * calling findViewById again.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val card: View = v.findViewById(R.id.feedCard)
        val clickLayer: View = v.findViewById(R.id.vFeedClick)
        val avatarBackdrop: ImageView = v.findViewById(R.id.ivFeedAvatarBackdrop)
        val cover: ImageView = v.findViewById(R.id.ivFeedCover)
        val title: TextView = v.findViewById(R.id.tvFeedTitle)
        val avatar: ImageView = v.findViewById(R.id.ivFeedAvatar)
        val name: TextView = v.findViewById(R.id.tvFeedName)
        val count: TextView = v.findViewById(R.id.tvFeedCount)
        val time: TextView = v.findViewById(R.id.tvFeedTime)
        val tag: LinearLayout = v.findViewById(R.id.llFeedTag)
        val wave: LiveWaveView = v.findViewById(R.id.vFeedWave)
        val clock: ImageView = v.findViewById(R.id.ivFeedClock)
        val tagText: TextView = v.findViewById(R.id.tvFeedTag)
    }
}
