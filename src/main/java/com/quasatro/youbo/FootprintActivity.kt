/*
 * Shows a four-tab browsing history, where the first tab has a three-way sub-filter, as a list of
 * entries grouped under date headers. Each tab or filter change calls load(), which clears the
 * list and fetches one of three LegacyLiveClient endpoints on the IO dispatcher. The JSON is
 * mapped into Row values with field names that depend on the tab, and these are flattened into the
 * items list that the inner Adapter reads. A load counter and a check against the captured tab and
 * filter discard stale responses. On the live tab, a follow button sends a request that is guarded
 * against repeat taps and flips the row in place when it succeeds.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds all screen state in fields, and the inner Adapter reads items, selectedWay and
 * toggleFollow directly from it.
 */
class FootprintActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FootprintActivity::class.java))
        }

        /**
         * These are the RecyclerView view types. The header type is chosen from Header.live, so
         * goods and live headers inflate different layouts.
         */
        private const val T_HEADER_GOODS = 0
        private const val T_HEADER_LIVE = 1
        private const val T_GOODS = 2
        private const val T_LIVE = 3
        private const val T_FOOTER = 4
    }

    /**
     * All four tabs share this one shape. Any field a tab's JSON does not supply is an empty
     * string. isFollow is a var because toggleFollow flips it on the same instance that the
     * adapter later rebinds.
     */
    private data class Row(
        val image: String,
        val title: String,
        val nickname: String,
        val price: String,
        val time: String,
        val goodsId: String,
        val roomId: String,
        val userId: String,
        val viewNum: String,
        val praise: String,
        var isFollow: Boolean,
        val isAuction: Boolean
    )

    /**
     * The adapter's flat list is built from these entries. A Footer is appended only after each
     * group on the live tab.
     */
    private sealed class FootItem {
        class Header(val date: String, val live: Boolean) : FootItem()
        class Goods(val row: Row) : FootItem()
        class Live(val row: Row) : FootItem()
        object Footer : FootItem()
    }

    private val titles = arrayOf("\u62cd\u54c1", "\u6709\u64ad\u5546\u54c1", "\u6296\u97f3\u5546\u54c1", "\u76f4\u64ad")
    private val subTitles = arrayOf("\u5f85\u5f00\u62cd", "\u7ade\u62cd\u4e2d", "\u5df2\u622a\u6b62")

    /**
     * selected is the tab index, 0 to 3. selectedWay runs 1 to 3, matching sub-button index plus
     * one, and is sent to the server only for tab 0.
     */
    private var selected = 0
    private var selectedWay = 1
    /**
     * Each load() increments this, so a response can tell whether it is still the latest request.
     */
    private var loadSeq = 0
    /**
     * These are rows whose follow request is still in flight. They are compared by identity, not
     * by data-class equality.
     */
    private val followPending = mutableListOf<Row>()

    private lateinit var tabs: Array<TextView>
    private lateinit var underline: View
    private lateinit var llSubs: LinearLayout
    private lateinit var subs: Array<TextView>
    private lateinit var rv: RecyclerView
    private lateinit var empty: TextView

    private val items = mutableListOf<FootItem>()
    private val adapter: Adapter = Adapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_footprint)

        findViewById<View>(R.id.btnFootprintBack).setOnClickListener { finish() }

        tabs = arrayOf(
            findViewById(R.id.tvFootprintTab0),
            findViewById(R.id.tvFootprintTab1),
            findViewById(R.id.tvFootprintTab2),
            findViewById(R.id.tvFootprintTab3)
        )
        subs = arrayOf(
            findViewById(R.id.tvFootSub0),
            findViewById(R.id.tvFootSub1),
            findViewById(R.id.tvFootSub2)
        )
        underline = findViewById(R.id.vFootUnderline)
        llSubs = findViewById(R.id.llFootSubs)
        rv = findViewById(R.id.rvFootprint)
        empty = findViewById(R.id.tvFootprintEmpty)

        rv.layoutManager = LinearLayoutManager(this)
        rv.setBackgroundColor(Color.WHITE)
        rv.adapter = adapter

        tabs.forEachIndexed { i, v -> v.setOnClickListener { selectTab(i) } }
        // Sub-buttons 0, 1 and 2 map to ways 1, 2 and 3.
        subs.forEachIndexed { i, v -> v.setOnClickListener { selectWay(i + 1) } }

        // Wait for layout so the first tab has a width to center on
        tabs[0].post { moveUnderline(0) }
        // Paints the initial state and starts the first fetch for tab 0, way 1.
        paintTabs()
        paintSubs()
        load()
    }

    // ---------- Tabs ----------

    private fun paintTabs() {
        tabs.forEachIndexed { i, tv ->
            val on = i == selected
            tv.setTextColor(if (on) 0xFF333333.toInt() else 0xFF666666.toInt())
            tv.textSize = if (on) 16f else 15f
            tv.setTypeface(null, if (on) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /** Centers the underline below the tab at [index]. */
    private fun moveUnderline(index: Int) {
        // Returns early before layout, when the width is still 0. The post() in onCreate covers
        // the first call.
        val tv = tabs.getOrNull(index) ?: return
        if (tv.width <= 0) return
        val cx = tv.left + tv.width / 2f
        // The underline's x is the tab centre minus 6dp. For example, a tab at left 100 px with
        // width 80 px gives cx = 140. At density 2, dp(6) is 12, so the underline animates to x =
        // 128.
        val target = cx - dp(6)
        underline.animate().x(target).setDuration(200).start()
    }

    private fun paintSubs() {
        subs.forEachIndexed { i, tv ->
            val on = (i + 1) == selectedWay
            tv.setBackgroundResource(if (on) R.drawable.bg_foot_sub_on else R.drawable.bg_foot_sub_off)
            tv.setTextColor(if (on) 0xFFB48946.toInt() else 0xFF666666.toInt())
        }
    }

    private fun selectTab(i: Int) {
        // Re-tapping the current tab does nothing, so it never triggers a reload.
        if (i == selected) return
        selected = i
        paintTabs()
        moveUnderline(i)
        // The sub-filter row is visible only on tab 0, the only tab whose request uses way.
        llSubs.visibility = if (i == 0) View.VISIBLE else View.GONE
        rv.setBackgroundColor(if (i == 3) 0xFFF3F3F3.toInt() else Color.WHITE)
        load()
    }

    private fun selectWay(way: Int) {
        if (way == selectedWay) return
        selectedWay = way
        paintSubs()
        load()
    }

    // ---------- Loading ----------

    private fun load() {
        // Clearing first keeps the previous tab's rows from showing while the new request runs.
        // The empty view stays hidden until a response arrives.
        items.clear()
        adapter.notifyDataSetChanged()
        empty.visibility = View.GONE
        val t = selected
        val way = selectedWay
        // t, way and seq are captured before the coroutine so the staleness check below compares
        // against the values this request was made for.
        val seq = ++loadSeq

        lifecycleScope.launch {
            val json = withContext(Dispatchers.IO) {
                // Any exception from the client becomes a null json. parseRows turns that into an
                // empty list, so a failed request shows the empty view.
                runCatching {
                    when (t) {
                        // Tabs 0 and 1 share one endpoint and send type 1 or 2. way is sent as a
                        // blank string for tab 1.
                        0, 1 -> LegacyLiveClient.postNew(
                            "api/auction/home/history",
                            mapOf(
                                "type" to (t + 1).toString(),
                                "way" to (if (t == 0) way.toString() else ""),
                                "page" to "1",
                                "size" to "20"
                            )
                        )
                        // Tab 2 uses a GET with no paging. Every other index, which here means tab
                        // 3, uses the live endpoint.
                        2 -> LegacyLiveClient.getNew("api/v4/taoke/history")
                        else -> LegacyLiveClient.postLive(
                            "index.php?r=lv/live/my-browse-history",
                            mapOf("page" to "1", "page_size" to "20")
                        )
                    }
                }.getOrNull()
            }
            // Drop the response if a newer load started or the tab or sub-filter changed while it
            // was in flight. Without this, a slow earlier request would add its rows under the newer selection.
            if (seq != loadSeq || selected != t || selectedWay != way) return@launch

            // Rows are parsed only after the staleness check, so discarded responses cost no
            // parsing.
            val rows = parseRows(json, t)
            buildItems(rows, t)
            adapter.notifyDataSetChanged()
            // The empty view appears for zero rows, whether the server returned none or the
            // request failed.
            empty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun parseRows(json: JSONObject?, t: Int): List<Row> {
        json ?: return emptyList()
        // Tab 2 nests its array under data.list, while the others put it directly in data. A
        // missing array becomes an empty one, and non-object entries are dropped by mapNotNull.
        val arr: List<JSONObject> = if (t == 2) {
            val list = json.optJSONObject("data")?.optJSONArray("list") ?: JSONArray()
            (0 until list.length()).mapNotNull { list.optJSONObject(it) }
        } else {
            val list = json.optJSONArray("data") ?: JSONArray()
            (0 until list.length()).mapNotNull { list.optJSONObject(it) }
        }
        return arr.map { o ->
            when (t) {
                // For tab 2, goodsId falls back to goods_id when product_id is empty. time keeps
                // only the date part of created_at.
                2 -> Row(
                    image = imageUrl(o.optString("cover")),
                    title = o.optString("title"),
                    nickname = "",
                    price = formatPrice(o.optString("price")),
                    time = datePart(o.optString("created_at")),
                    goodsId = o.optString("product_id").ifEmpty { o.optString("goods_id") },
                    roomId = "", userId = "", viewNum = "", praise = "",
                    isFollow = false, isAuction = false
                )
                // For tab 3, time prefers the date string and otherwise formats the times field.
                // isFollow accepts either an integer 1 or a boolean true.
                3 -> Row(
                    image = imageUrl(o.optString("lv_cover")),
                    title = o.optString("lv_title"),
                    nickname = o.optString("user_name"),
                    price = "",
                    time = o.optString("date").ifEmpty { fmtDate(o.optLong("times", 0L)) },
                    goodsId = "",
                    roomId = o.optString("lv_room_id"),
                    userId = o.optString("lv_user_id"),
                    viewNum = o.optString("member_num"),
                    praise = o.optString("praise"),
                    isFollow = o.optInt("is_follow", 0) == 1 || o.optBoolean("is_follow", false),
                    isAuction = false
                )
                else -> Row(
                    image = imageUrl(o.optString("goods_img")),
                    title = o.optString("goods_name"),
                    nickname = "",
                    price = formatPrice(
                        o.optString(if (t == 1) "market_price" else "current_price")
                    ),
                    time = datePart(o.optString("time")),
                    goodsId = o.optString("goods_id"),
                    roomId = "", userId = "", viewNum = "", praise = "",
                    isFollow = false, isAuction = t == 0
                )
            }
        }
    }

    private fun buildItems(rows: List<Row>, t: Int) {
        // The LinkedHashMap keeps the arrival order within each date. sortedBy is stable, so the
        // descending order from sortedDescending survives the move of the fallback key to the end.
        val groups = LinkedHashMap<String, MutableList<Row>>()
        // Rows with an empty time are collected under a fixed fallback key.
        for (r in rows) groups.getOrPut(r.time.ifEmpty { "\u66f4\u65e9" }) { mutableListOf() }.add(r)

        // Keys are sorted as plain strings. For "yyyy-MM-dd" values that is newest first, and the
        // fallback key for undated rows is forced last.
        for (date in groups.keys.sortedDescending().sortedBy { it == "\u66f4\u65e9" }) {
            // The header flag tells the adapter which header layout to use, the live one or the
            // goods one.
            items.add(FootItem.Header(date, t == 3))
            val list = groups[date]
            if (t == 3) {
                list?.forEach { items.add(FootItem.Live(it)) }
                items.add(FootItem.Footer)
            } else {
                list?.forEach { items.add(FootItem.Goods(it)) }
            }
        }
    }

    private fun toggleFollow(row: Row) {
        // Rows without a user id cannot be followed. Their button is also hidden in LiveVH.bind.
        if (row.userId.isEmpty()) return
        // A second tap while a request for the same row is in flight is ignored.
        if (followPending.any { it === row }) return
        followPending.add(row)
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                runCatching {
                    // Unfollow or follow is chosen from the state before the request, and the row
                    // is not changed until the request succeeds.
                    if (row.isFollow) LegacyLiveClient.unfollowAnchor(row.userId)
                    else LegacyLiveClient.followAnchor(row.userId, row.roomId)
                }.isSuccess
            }
            // The row is removed from pending before the outcome is handled, so the user can tap
            // again to retry after a failure.
            followPending.removeAll { it === row }
            if (!ok) {
                // isFollow is still unchanged at this point, so the message matches the action
                // that failed.
                ToastUtils.showToast(this@FootprintActivity,
                    if (row.isFollow) "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25" else "\u5173\u6ce8\u5931\u8d25")
                return@launch
            }
            row.isFollow = !row.isFollow
            // The row is found by identity in the current items. If a reload replaced the list
            // meanwhile, pos is -1 and nothing is refreshed.
            val pos = items.indexOfFirst { it is FootItem.Live && it.row === row }
            if (pos >= 0) adapter.notifyItemChanged(pos)
        }
    }

    // ---------- Helpers ----------

    private fun imageUrl(s: String) =
        s.trim().let {
            // An empty input stays empty, so bind passes null to Coil instead of an empty string.
            // Strings starting with http are kept as given. Anything else gets a fixed host prefix
            // after its leading slashes are stripped, so "/a/b.jpg" becomes host + "a/b.jpg".
            when {
                it.isEmpty() -> ""
                it.startsWith("http") -> it
                else -> "https://img.media-host.example/" + it.trimStart('/')
            }
        }

    /**
     * This keeps the first 10 characters, the yyyy-MM-dd part of a longer timestamp. Shorter
     * strings pass through unchanged.
     */
    private fun datePart(s: String) = if (s.length >= 10) s.substring(0, 10) else s

    /**
     * The input is in seconds, so it is multiplied by 1000 for Date. A zero or negative value
     * gives an empty string, which buildItems groups under the fallback key.
     */
    private fun fmtDate(sec: Long): String =
        if (sec <= 0L) "" else SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(sec * 1000))

    private fun formatPrice(s: String): String {
        // A non-numeric string, including an empty one, is returned unchanged. A number such as
        // "12.5" becomes "12.50".
        val d = s.toDoubleOrNull() ?: return s
        return String.format(Locale.CHINA, "%.2f", d)
    }

    /**
     * The value is rounded to the nearest pixel. At density 2.75, dp(6) = (16.5 + 0.5).toInt() =
     * 17.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density + 0.5f).toInt()

    // ---------- Adapter ----------

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int = when (val it = items[position]) {
            is FootItem.Header -> if (it.live) T_HEADER_LIVE else T_HEADER_GOODS
            is FootItem.Goods -> T_GOODS
            is FootItem.Live -> T_LIVE
            is FootItem.Footer -> T_FOOTER
        }

        override fun getItemCount() = items.size

        // The else branch covers T_FOOTER. The footer view is static, so binding does nothing for
        // it.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inf = LayoutInflater.from(parent.context)
            return when (viewType) {
                T_HEADER_GOODS -> HeaderVH(inf.inflate(R.layout.item_foot_header_goods, parent, false))
                T_HEADER_LIVE -> HeaderVH(inf.inflate(R.layout.item_foot_header_live, parent, false))
                T_GOODS -> GoodsVH(inf.inflate(R.layout.item_foot_goods, parent, false))
                T_LIVE -> LiveVH(inf.inflate(R.layout.item_foot_live, parent, false))
                else -> FooterViewHolder(inf.inflate(R.layout.item_foot_footer_live, parent, false))
            }
        }

        // The casts rely on onCreateViewHolder creating the matching holder class for each view
        // type from getItemViewType.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val item = items[position]) {
                is FootItem.Header -> (holder as HeaderVH).bind(item.date)
                is FootItem.Goods -> (holder as GoodsVH).bind(item.row)
                is FootItem.Live -> (holder as LiveVH).bind(item.row)
                is FootItem.Footer -> Unit
            }
        }

        inner class FooterViewHolder(v: View) : RecyclerView.ViewHolder(v)

        inner class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
            private val text: TextView = v.findViewById(R.id.tvFootHeader)
            fun bind(date: String) { text.text = date }
        }

        inner class GoodsVH(v: View) : RecyclerView.ViewHolder(v) {
            private val cover: ImageView = v.findViewById(R.id.ivFootGoods)
            private val title: TextView = v.findViewById(R.id.tvFootGoodsTitle)
            private val price: TextView = v.findViewById(R.id.tvFootGoodsPrice)
            private val action: TextView = v.findViewById(R.id.tvFootGoodsAction)

            fun bind(row: Row) {
                // When the image is empty, null is loaded, and the shared rounded drawable covers
                // both the placeholder and the error state.
                cover.load(row.image.takeIf { it.isNotEmpty() }) {
                    placeholder(R.drawable.bg_media_rounded)
                    error(R.drawable.bg_media_rounded)
                }
                title.text = row.title
                price.text = "\uffe5${row.price}"
                // The action label appears only on tab 0 rows, the only rows with isAuction set.
                action.visibility = if (row.isAuction) View.VISIBLE else View.GONE
                // The label is read from the activity's current selectedWay, not from the row.
                // Changing way reloads the list, which keeps the two in step.
                action.text = when (selectedWay) {
                    1 -> "\u53bb\u9884\u7ea6"
                    2 -> "\u52a0\u4e00\u624b"
                    else -> "\u5df2\u622a\u6b62"
                }
                itemView.setOnClickListener {
                    // A tap opens goods detail only when the row has a goods id, and passes an
                    // empty string as the second argument.
                    if (row.goodsId.isNotEmpty()) {
                        ShopGoodsDetailActivity.start(this@FootprintActivity, row.goodsId, "")
                    }
                }
            }
        }

        inner class LiveVH(v: View) : RecyclerView.ViewHolder(v) {
            private val cover: ImageView = v.findViewById(R.id.ivFootLiveCover)
            private val title: TextView = v.findViewById(R.id.tvFootLiveTitle)
            private val name: TextView = v.findViewById(R.id.tvFootLiveName)
            private val viewNum: TextView = v.findViewById(R.id.tvFootLiveView)
            private val like: TextView = v.findViewById(R.id.tvFootLiveLike)
            private val follow: TextView = v.findViewById(R.id.tvFootLiveFollow)

            fun bind(row: Row) {
                cover.load(row.image.takeIf { it.isNotEmpty() }) {
                    placeholder(R.drawable.bg_media_rounded)
                    error(R.drawable.bg_media_rounded)
                }
                title.text = row.title
                name.text = row.nickname
                viewNum.text = row.viewNum
                like.text = row.praise
                // INVISIBLE rather than GONE keeps the button's space in the layout for rows
                // without a user id.
                follow.visibility = if (row.userId.isEmpty()) View.INVISIBLE else View.VISIBLE
                follow.text = if (row.isFollow) "\u5df2\u5173\u6ce8" else "+ \u5173\u6ce8"
                // The bound row instance is passed on, so toggleFollow can flip it and find its
                // position by identity.
                follow.setOnClickListener { toggleFollow(row) }
                itemView.setOnClickListener {
                    // A tap opens the live room only when the row has a room id.
                    if (row.roomId.isNotEmpty()) {
                        LiveRoomActivity.start(this@FootprintActivity, row.roomId, row.title)
                    }
                }
            }
        }
    }
}
