/*
 * Binds AnchorPlazaItem data into plaza cards for a RecyclerView, each with a 3:4 cover, a round
 * avatar, the title and nickname, and a stats line that shows either a preview start time with a
 * reserve button or view and like counts. setData checks a private copy of the last list against
 * the new one by id, liveStatus and title. It skips any refresh when every row matches and
 * otherwise dispatches a DiffUtil result. Reserved state lives in a local id set that is merged
 * with each item's own reserved flag at bind time. setReserved rebinds only the row whose id
 * matches.
 */
package com.quasatro.youbo.ui.widget

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.CircleCropTransformation

import com.quasatro.youbo.AnchorPlazaFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.network.AnchorPlazaItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 广场页卡片流数据源：
 * - 3:4 竖封加载
 * - 支持预约按钮（预告状态）
 */
class PlazaCardsAdapter(
    private var data: List<AnchorPlazaItem>,
    private val onClick: (AnchorPlazaItem) -> Unit,
    private val onReserve: (AnchorPlazaItem) -> Unit = {}
) : RecyclerView.Adapter<PlazaCardsAdapter.VH>() {

    /** 卡片宽度，用于 Coil 请求尺寸；不大于 0 时取封面控件宽度 */
    var cardWidthPx: Int = 0

    /** 当前已预约的 ID 集合 */
    private val reservedIds = mutableSetOf<String>()

    fun markReserved(id: String) {
        setReserved(id, true)
    }

    // Changes the set first and then rebinds the first row with this id. If the id is not in the
    // current list, only the set changes, and the mark still shows once that item is bound later.
    fun setReserved(id: String, reserved: Boolean) {
        if (reserved) reservedIds.add(id) else reservedIds.remove(id)
        val idx = data.indexOfFirst { it.id == id }
        if (idx >= 0) notifyItemChanged(idx)
    }

    fun isReserved(id: String): Boolean = reservedIds.contains(id)

    /** 上一份快照仅用于 diff 比对，与 Fragment 持有的 data 引用解耦 */
    private var snapshot: List<AnchorPlazaItem> = data.toList()

    /**
     * 更新列表：与上一份快照逐项比较 id、状态与标题，全部相同时只替换引用、不刷新；
     * 否则通过 DiffUtil 分发变化。
     */
    fun setData(list: List<AnchorPlazaItem>) {
        // The new list is copied with toList, so later changes to the caller's list cannot alter
        // the next comparison.
        val old = snapshot
        val newSnap = list.toList()
        // 逐项比较 id、状态与标题，全部相同则不刷新
        if (old.size == newSnap.size && old.indices.all {
                old[it].id == newSnap[it].id
                        && old[it].liveStatus == newSnap[it].liveStatus
                        && old[it].title == newSnap[it].title
            }
        ) {
            // On a full match only the references change and no row is notified, so fields other
            // than id, liveStatus and title (counts, cover, avatar) appear only when a row is
            // rebound for some other reason.
            data = list
            snapshot = newSnap
            return
        }
        // Rows are matched by id and checked for contents by the same three fields. A row whose
        // liveStatus changes in place therefore gets a change notification, not a remove and
        // insert.
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newSnap.size
            override fun areItemsTheSame(o: Int, n: Int) = old[o].id == newSnap[n].id
            override fun areContentsTheSame(o: Int, n: Int): Boolean {
                val a = old[o]; val b = newSnap[n]
                return a.id == b.id && a.liveStatus == b.liveStatus && a.title == b.title
            }
        })
        // data must be replaced before dispatchUpdatesTo, because the notifications make
        // RecyclerView call getItemCount and onBindViewHolder against the new list.
        data = list
        snapshot = newSnap
        diff.dispatchUpdatesTo(this)
    }

    // Looks up each child view once per inflated card, so binding does no findViewById calls.
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val cover: ImageView = v.findViewById(R.id.ivPlazaCover)
        val play: ImageView = v.findViewById(R.id.ivPlazaPlay)
        val badge: TextView = v.findViewById(R.id.tvPlazaBadge)
        val reserve: TextView = v.findViewById(R.id.tvPlazaReserve)
        val title: TextView = v.findViewById(R.id.tvPlazaTitle)
        val avatar: ImageView = v.findViewById(R.id.ivPlazaAvatar)
        val name: TextView = v.findViewById(R.id.tvPlazaName)
        val stats: TextView = v.findViewById(R.id.tvPlazaStats)
    }

    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_plaza, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(h: VH, pos: Int) {
        val it = data[pos]

        // --- 图片（3:4 竖封） ---
        val w = cardWidthPx.takeIf { it > 0 } ?: h.cover.width
        // With a width of 360 the request is 360×480. If both cardWidthPx and the cover width are
        // 0 (a first bind before layout), no size is set and Coil works out the size itself.
        h.cover.load(it.coverUrl) {
            if (w > 0) size(w, (w * 4) / 3)
            crossfade(120)
        }

        // --- 头像 ---
        val avatarPx = h.avatar.resources.getDimensionPixelSize(R.dimen.plaza_avatar_size)
        h.avatar.load(it.headImg) {
            size(avatarPx, avatarPx)
            transformations(CircleCropTransformation())
        }

        // --- 文案 ---
        h.title.text = if (it.title.isBlank()) "—" else it.title
        h.name.text = it.nickname

        // --- 预告 ---
        if (it.liveStatus == "预告") {
            h.stats.text = fmtPreviewStart(it.startTime)
            h.reserve.visibility = View.VISIBLE
            // The button reads as done if either the server flag or the local set says so.
            // setReserved(id, false) cannot undo an item whose own reserved flag is true.
            val did = it.reserved || reservedIds.contains(it.id)
            h.reserve.text = if (did) "已预约" else "去预约"
            h.reserve.setTextColor(if (did) 0xFFB9B6C4.toInt() else 0xFF1A1A1A.toInt())
            h.reserve.setBackgroundResource(
                if (did) R.drawable.bg_plaza_reserve_done else R.drawable.bg_plaza_reserve
            )
            // The lambda captures the item bound now, so the callback gets the item this holder
            // showed at bind time.
            h.reserve.setOnClickListener { _ -> onReserve.invoke(it) }
        } else {
            h.stats.text = "${AnchorPlazaFragment.fmtCount(it.viewNum)}观看 · ${AnchorPlazaFragment.fmtCount(it.likeNum)}赞"
            h.reserve.visibility = View.GONE
            // The listener is cleared because holders are recycled, so a hidden button keeps no
            // callback for a previous item.
            h.reserve.setOnClickListener(null)
        }

        // --- 播放图标 ---
        val isVideo = it.mediaType == 2 && !it.playUrl.isBlank()
        h.play.visibility = if (isVideo) View.VISIBLE else View.GONE

        // --- 角标 ---
        if (!it.liveStatus.isBlank() && it.mediaType != 2) {
            h.badge.visibility = View.VISIBLE
            h.badge.text = it.liveStatus
            val c = when (it.liveStatus) {
                "直播中" -> 0xFFC9656B.toInt()
                "预告" -> 0xFFFF9500.toInt()
                else -> 0xFF8A94A6.toInt()
            }
            h.badge.backgroundTintList = ColorStateList.valueOf(c)
        } else {
            h.badge.visibility = View.GONE
        }

        // --- 点击 ---
        h.itemView.setOnClickListener { _ -> onClick(it) }
    }

    private fun fmtPreviewStart(t: Long): String {
        // startTime is in seconds, so it is scaled to milliseconds. The result is formatted in the
        // device's default time zone. Zero or negative values give an empty stats line.
        if (t <= 0) return ""
        val f = SimpleDateFormat("MM月dd日HH:mm", Locale.CHINA)
        return f.format(Date(t * 1000)) + "开始"
    }
}
