/*
 * Shows an anchor's home page: a header with background, avatar, name, description, fan and follow
 * counts, live status and follow/chat buttons, above a two-page pager of the anchor's dynamics and
 * goods. onCreate sizes the header from the screen width, reads the anchor id, name, avatar and
 * self flag from the launching intent, wires the clicks, then builds the pager (which starts both
 * list loads) and starts the header load. Each load fetches on the IO dispatcher inside
 * lifecycleScope and applies its result on the main thread, so the results land in no fixed order.
 * The header load fills anchorShopId, anchorAccount, liveRoomId and isFollow, which the chat,
 * follow and live-status actions read later.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.AnchorPlazaItem
import com.quasatro.youbo.ui.widget.PlazaCardsAdapter
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AnchorHomeActivity : AppCompatActivity() {

    /**
     * anchorUserId is set from the intent in onCreate; anchorShopId and anchorAccount stay empty
     * until a header load returns data.
     */
    var anchorUserId = ""
    var anchorShopId = ""
    var anchorAccount = ""
    private var isSelf = false
    private var isFollow = false
    private var liveRoomId = ""
    /**
     * True while a follow request is running; toggleFollow ignores further taps until the
     * coroutine clears it.
     */
    private var busy = false

    private val dynamicItems = ArrayList<AnchorPlazaItem>()
    private val goodsItems = ArrayList<JSONObject>()
    private lateinit var dynamicAdapter: PlazaCardsAdapter
    private lateinit var goodsAdapter: GoodsAdapter

    /**
     * Rounds to the nearest pixel, e.g. dp(10) at density 3.0 gives 10*3+0.5 = 30.5, truncated to
     * 30.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor_home)

        // 背景图尺寸按屏宽设定
        val w = resources.displayMetrics.widthPixels
        // The background is square, as tall as the screen is wide.
        val bgH = w  // 背景图 = 屏宽高度
        val shopBg = findViewById<ImageView>(R.id.ivShopBg)
        shopBg.layoutParams = shopBg.layoutParams.apply { height = bgH }
        // 用 margin 自上而下排版，各浮层按背景图高度（屏宽）偏移
        fun setTopMargin(id: Int, marginPx: Int) {
            val v = findViewById<View>(id)
            (v.layoutParams as? RelativeLayout.LayoutParams)?.let { lp ->
                lp.topMargin = marginPx
                v.layoutParams = lp
            }
        }
        // On a 1080px-wide screen at density 3.0, the avatar sits at 1050px so it overlaps the
        // background's bottom edge, fans at 1104px and follow at 1212px.
        setTopMargin(R.id.ivShopAvatar, bgH - dp(10))   // 头像压在背景图底边上
        setTopMargin(R.id.llShopFans, bgH + dp(8))
        setTopMargin(R.id.llShopFollow, bgH + dp(44))
        // Any failure setting the white status bar or dark status icons is swallowed, so the page
        // still opens.
        try {
            window.statusBarColor = Color.WHITE
            val ctl = androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
            ctl?.isAppearanceLightStatusBars = true
        } catch (_: Throwable) {}

        // Missing extras fall back to an empty id and to not-self.
        anchorUserId = intent.getStringExtra(EXTRA_USER_ID) ?: ""
        isSelf = intent.getBooleanExtra(EXTRA_IS_SELF, false)

        // 预填背景图（内存缓存）
        cachedBg(anchorUserId)?.let { findViewById<ImageView>(R.id.ivShopBg).setImageBitmap(it) }
        findViewById<TextView>(R.id.tvShopName).text = intent.getStringExtra(EXTRA_NICKNAME) ?: ""
        // The avatar from the intent appears at once; a non-blank headImg from the header load
        // later replaces it.
        findViewById<ImageView>(R.id.ivShopAvatar).apply {
            coil.Coil.imageLoader(context).enqueue(
                coil.request.ImageRequest.Builder(context).data(intent.getStringExtra(EXTRA_HEAD)).target(this)
                    .transformations(CircleCropTransformation()).build()
            )
        }

        // 顶栏
        findViewById<View>(R.id.btnShopBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btnShopShare).setOnClickListener { shareShop() }
        findViewById<View>(R.id.ivShopMsg).setOnClickListener { openChat() }
        findViewById<View>(R.id.tvShopFollowBtn).setOnClickListener { toggleFollow(true) }
        findViewById<View>(R.id.tvShopFollowedBtn).setOnClickListener { toggleFollow(false) }
        // For the own page, follow and chat stay hidden; renderFollow and loadHeader also keep
        // them hidden when isSelf is true.
        if (isSelf) {
            findViewById<View>(R.id.tvShopFollowBtn).visibility = View.GONE
            findViewById<View>(R.id.tvShopFollowedBtn).visibility = View.GONE
            findViewById<View>(R.id.ivShopMsg).visibility = View.GONE
        }
        // 「直播中」状态块 → 进该主播当前开播的直播间
        findViewById<View>(R.id.flShopLiveStatus).setOnClickListener {
            // liveRoomId is blank until the header load reports one, so taps before that do
            // nothing.
            val rid = liveRoomId
            if (rid.isNotBlank()) {
                val anchor = findViewById<TextView>(R.id.tvShopName).text?.toString() ?: ""
                LiveRoomActivity.start(this, rid, anchor)
            }
        }

        // Tab
        findViewById<View>(R.id.vTabDynamicIndicator).visibility = View.VISIBLE
        findViewById<View>(R.id.flTabDynamic).setOnClickListener { selectTab(0) }
        findViewById<View>(R.id.flTabGoods).setOnClickListener { selectTab(1) }

        setupPager()
        loadHeader()
    }

    private fun setupPager() {
        // Both adapters hold the same list instances that loadDynamic and loadGoods clear and
        // refill, so notifyDataSetChanged is enough to refresh them.
        dynamicAdapter = PlazaCardsAdapter(
            dynamicItems, onClick = { onDynamicClick(it) }, onReserve = { onReserve(it) }
        )
        goodsAdapter = GoodsAdapter(goodsItems) { onGoodsClick(it) }
        val pager = findViewById<ViewPager2>(R.id.vpAnchorHome)
        // Exactly two pages; using the position as the view type gives each page its own
        // RecyclerView.
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 2
            override fun getItemViewType(position: Int) = position
            override fun onCreateViewHolder(parent: ViewGroup, vt: Int): RecyclerView.ViewHolder {
                val rv = RecyclerView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    layoutManager = GridLayoutManager(parent.context, 2)
                    overScrollMode = View.OVER_SCROLL_NEVER
                    setPadding(0, 8, 0, 16)
                    clipToPadding = false
                    // Page 0 gets the dynamics adapter and page 1 the goods adapter; the inner
                    // adapter is set once here, which is why onBindViewHolder is empty.
                    adapter = if (vt == 0) dynamicAdapter else goodsAdapter
                }
                return object : RecyclerView.ViewHolder(rv) {}
            }
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // fromPager = true stops selectTab from calling setCurrentItem again for a page the
            // pager has already selected.
            override fun onPageSelected(position: Int) = selectTab(position, fromPager = true)
        })
        loadDynamic()
        loadGoods()
    }

    /**
     * Highlights the indicator and text of the chosen tab (0 dynamics, 1 goods) and, for taps,
     * animates the pager to that page.
     */
    private fun selectTab(pos: Int, fromPager: Boolean = false) {
        findViewById<View>(R.id.vTabDynamicIndicator).visibility = if (pos == 0) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.vTabGoodsIndicator).visibility = if (pos == 1) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tvTabDynamic).setTextColor(if (pos == 0) 0xFF333333.toInt() else 0xFF999999.toInt())
        findViewById<TextView>(R.id.tvTabGoods).setTextColor(if (pos == 1) 0xFF333333.toInt() else 0xFF999999.toInt())
        if (!fromPager) findViewById<ViewPager2>(R.id.vpAnchorHome).setCurrentItem(pos, true)
    }

    private fun loadHeader() {
        lifecycleScope.launch {
            // A null result ends the coroutine, leaving the header as filled from the intent and
            // the IM account empty.
            val info = withContext(Dispatchers.IO) { loadHeaderData(this@AnchorHomeActivity) } ?: return@launch
            anchorShopId = info["shopId"] as? String ?: ""
            anchorAccount = info["account"] as? String ?: ""

            // 主播名（自己不覆盖），但防乱码旧数据：
            // 当前 tvShopName 已有非纯数字真实昵称时，不被纯数字（数字乱码/ID）覆盖。
            (info["nickname"] as? String)?.takeIf { it.isNotBlank() && !isSelf }?.let { incoming ->
                val looksNumeric = incoming.length >= 7 && incoming.all { it.isDigit() }
                val currentName = findViewById<TextView>(R.id.tvShopName).text?.toString() ?: ""
                val currentHasName = currentName.isNotBlank() && currentName.any { !it.isDigit() }
                if (!(looksNumeric && currentHasName)) {
                    findViewById<TextView>(R.id.tvShopName).text = incoming
                }
            }
            (info["desc"] as? String)?.takeIf { it.isNotBlank() }?.let {
                findViewById<TextView>(R.id.tvShopDesc).text = it
            }
            (info["headImg"] as? String)?.takeIf { it.isNotBlank() }?.let { url ->
                findViewById<ImageView>(R.id.ivShopAvatar).apply {
                    coil.Coil.imageLoader(context).enqueue(
                        coil.request.ImageRequest.Builder(context).data(url).target(this)
                            .transformations(CircleCropTransformation()).build()
                    )
                }
            }
            (info["shopImg"] as? String)?.takeIf { it.isNotBlank() }?.let { url ->
                com.bumptech.glide.Glide.with(this@AnchorHomeActivity).asBitmap()
                    .load(url).into(AnchorHomeHeaderTarget(this@AnchorHomeActivity))
            }
            // 粉丝数 / 关注数
            val fansN = (info["fansNum"] as? Number)?.toLong() ?: 0L
            findViewById<TextView>(R.id.tvShopFans).text = fansN.toString()
            val followN = (info["followNum"] as? Number)?.toLong() ?: 0L
            findViewById<TextView>(R.id.tvShopFollow).text = followN.toString()
            // 仅当 isFollow 为 true 时视为已关注
            isFollow = info["isFollow"] == true
            renderFollow()
            val dn = (info["dynamicNum"] as? Number)?.toInt() ?: 0
            val gn = (info["goodsNum"] as? Number)?.toInt() ?: 0
            // The count is shown in parentheses only when it is above zero.
            findViewById<TextView>(R.id.tvTabDynamic).text = if (dn > 0) "动态($dn)" else "动态"
            findViewById<TextView>(R.id.tvTabGoods).text = if (gn > 0) "宝贝($gn)" else "宝贝"

            // isLive uses the same strict Boolean test as isFollow.
            val isLive = info["isLive"] == true
            liveRoomId = info["liveId"] as? String ?: ""
            // 直播状态块仅在直播中且有直播间 ID 时显示
            findViewById<View>(R.id.flShopLiveStatus).visibility =
                if (isLive && liveRoomId.isNotBlank()) View.VISIBLE else View.GONE
            // 聊天按钮：本人或无主播 IM 账号时隐藏
            findViewById<View>(R.id.ivShopMsg).visibility =
                if (isSelf || anchorAccount.isBlank()) View.GONE else View.VISIBLE

            // 动态列表仍为空时再加载一次
            if (dynamicItems.isEmpty()) loadDynamic()
        }
    }

    private fun renderFollow() {
        // At most one of the two buttons is visible, and neither is visible on the own page.
        findViewById<View>(R.id.tvShopFollowBtn).visibility = if (!isSelf && !isFollow) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tvShopFollowedBtn).visibility = if (!isSelf && isFollow) View.VISIBLE else View.GONE
    }

    private fun toggleFollow(follow: Boolean) {
        // Drops taps while a request is pending and on the own page.
        if (busy || isSelf) return
        busy = true
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) { toggleFollowRequest(follow) }
            // Cleared before checking the result, so a failed request still allows a retry.
            busy = false
            if (!ok) { ToastUtils.showToast(this@AnchorHomeActivity, "操作失败，请稍后重试"); return@launch }
            isFollow = follow
            renderFollow()
            ToastUtils.showToast(this@AnchorHomeActivity, if (follow) "已关注" else "已取消关注")
            val tv = findViewById<TextView>(R.id.tvShopFans)
            // Adjusts the shown fan count locally rather than refetching it: "5" becomes 6 on
            // follow, "0" stays 0 on unfollow, and non-numeric text counts as 0.
            val n = (tv.text?.toString()?.toLongOrNull() ?: 0L)
            tv.text = (if (follow) n + 1 else n - 1).coerceAtLeast(0).toString()
        }
    }

    private fun openChat() {
        if (anchorAccount.isBlank()) { ToastUtils.showToast(this, "暂时无法私信该主播"); return }
        // 取当前登录用户的 IM 账号：优先 OpenIM SDK 已登录 ID，
        // 否则回退到本地 UserInfo.account
        var loginAcc = OpenIMInitializer.getLoginUserID()
        if (loginAcc.isEmpty()) {
            loginAcc = UserManager.getCurrentUser(this)?.account ?: ""
        }
        if (loginAcc.isBlank()) { ToastUtils.showToast(this, "请先登录"); return }

        // 标题优先用主播昵称，获取不到再退到 IM 账号
        val title = findViewById<TextView>(R.id.tvShopName).text?.toString().orEmpty().ifBlank { anchorAccount }
        // conversationId 按 si_<两账号排序> 生成，两端一致
        val convId = "si_" + listOf(loginAcc, anchorAccount).sorted().let { "${it[0]}_${it[1]}" }
        val chatIntent = Intent(this, ChatActivity::class.java)
        // runOnUiThread makes sure startActivity runs on the main thread, whichever thread the IM
        // callback arrives on.
        fun startChat() = runOnUiThread {
            startActivity(
                chatIntent
                    .putExtra("otherId", anchorAccount)
                    .putExtra("title", title)
                    .putExtra("conversationId", convId)
            )
        }
        // 先向 OpenIM 取单聊会话，再进入聊天页
        OpenIMInitializer.getConversation(object : OnBase<ConversationInfo> {
            override fun onSuccess(data: ConversationInfo?) = startChat()
            override fun onError(code: Int, error: String?) = startChat()
        }, 1, anchorAccount)
    }

    private fun shareShop() {
        val name = findViewById<TextView>(R.id.tvShopName).text?.toString() ?: ""
        // Shares plain text holding only the name currently shown.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"; putExtra(Intent.EXTRA_TEXT, "有播主播：$name")
        }, "分享主播主页"))
    }

    // —— 动态 tab ——
    private fun loadDynamic() {
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) { loadDynamicList(this@AnchorHomeActivity) }
            // Replaces the whole list on every load instead of appending.
            dynamicItems.clear(); dynamicItems.addAll(items); dynamicAdapter.notifyDataSetChanged()
        }
    }

    private fun loadGoods() {
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) { loadGoodsList(this@AnchorHomeActivity) }
            goodsItems.clear(); goodsItems.addAll(items); goodsAdapter.notifyDataSetChanged()
        }
    }

    private fun onDynamicClick(item: AnchorPlazaItem) {
        // Short videos open a swipe feed built only from the video items in the list.
        if (item.mediaType == 2) {
            // 短视频：进全屏上下滑页，和广场、搜索页一样
            val videos = dynamicItems.filter { it.mediaType == 2 }
            // Starts the feed at the tapped video's index among the videos, falling back to 0 if
            // no id matches.
            ShortVideoFeedActivity.start(this, videos, videos.indexOfFirst { it.id == item.id }.coerceAtLeast(0))
        } else if (item.liveStatus == "预告") {
            // 预告：进直播预告页，而非直接进房
            startActivityForResult(
                LiveNoticeActivity.intent(this, item.id, item.title, item.coverUrl, item.startTime, item.reserved),
                REQ_CHILD
            )
        } else {
            LiveRoomActivity.start(this, item.id, item.title)
        }
    }

    private fun onReserve(item: AnchorPlazaItem) {
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) { reserveOk(item) }
            // markReserved updates the tapped card only after the request reports success.
            if (ok) { ToastUtils.showToast(this@AnchorHomeActivity, "预约成功，开播前会提醒你"); dynamicAdapter.markReserved(item.id) }
            else ToastUtils.showToast(this@AnchorHomeActivity, "预约失败，请稍后重试")
        }
    }

    private fun onGoodsClick(g: JSONObject) {
        val u = g.optString("url"); if (u.isNotBlank()) {
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(if (u.startsWith("http")) u else "https://$u"))) }
                .onFailure { ToastUtils.showToast(this, "暂时无法打开商品") }
        } else ToastUtils.showToast(this, "商品详情开发中")
    }

    /**
     * Builds an item from a loosely typed map: missing or mistyped fields become empty strings,
     * zeros or false, and any exception yields null.
     */
    fun plazaItemFromMap(m: Map<*, *>): AnchorPlazaItem? = try {
        AnchorPlazaItem(
            id = m["id"] as? String ?: "", userId = m["userId"] as? String ?: "",
            nickname = m["nickname"] as? String ?: "", headImg = m["headImg"] as? String ?: "",
            title = m["title"] as? String ?: "", coverUrl = m["coverUrl"] as? String ?: "",
            playUrl = m["playUrl"] as? String ?: "",
            likeNum = (m["likeNum"] as? Number)?.toLong() ?: 0L,
            commentNum = (m["commentNum"] as? Number)?.toLong() ?: 0L,
            viewNum = (m["viewNum"] as? Number)?.toLong() ?: 0L,
            mediaType = (m["mediaType"] as? Number)?.toInt() ?: 0,
            liveStatus = m["liveStatus"] as? String ?: "",
            startTime = (m["startTime"] as? Number)?.toLong() ?: 0L,
            isStopped = (m["isStopped"] as? Number)?.toInt() ?: 0,
            reserved = m["reserved"] == true,
        )
    } catch (_: Exception) { null }

    private class GoodsAdapter(
        private val data: List<JSONObject>, private val onClick: (JSONObject) -> Unit
    ) : RecyclerView.Adapter<GoodsAdapter.VH>() {
        /**
         * Inflates one goods card per JSON object; the card grid comes from the GridLayoutManager
         * set in setupPager.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_shop_goods, parent, false))
        override fun onBindViewHolder(holder: VH, position: Int) {
            val g = data[position]
            coil.Coil.imageLoader(holder.img.context).enqueue(
                coil.request.ImageRequest.Builder(holder.img.context)
                    .data(g.optString("img").ifBlank { g.optString("thumb") }).target(holder.img).build())
            holder.name.text = g.optString("name")
            // Shows the shop price, or the market price when the shop price is blank.
            holder.price.text = g.optString("shopPrice").ifBlank { g.optString("marketPrice") }
            holder.itemView.setOnClickListener { onClick(g) }
        }
        override fun getItemCount() = data.size
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val img: ImageView = v.findViewById(R.id.ivShopGoodsImg)
            val name: TextView = v.findViewById(R.id.tvShopGoodsName)
            val price: TextView = v.findViewById(R.id.tvShopGoodsPrice)
        }
    }

    companion object {
        /**
         * Intent extra keys shared by start and onCreate.
         */
        private const val EXTRA_USER_ID = "anchor_user_id"
        private const val EXTRA_NICKNAME = "anchor_nickname"
        private const val EXTRA_HEAD = "anchor_head"
        private const val EXTRA_IS_SELF = "anchor_is_self"
        private const val REQ_CHILD = 4320

        // 主页背景图内存缓存：按 anchorUserId
        private val bgCache = HashMap<String, android.graphics.Bitmap>()
        fun cachedBg(id: String): android.graphics.Bitmap? = bgCache[id]
        fun putBg(id: String, bm: android.graphics.Bitmap) {
            // Entries under an empty id are never stored.
            if (id.isNotEmpty()) bgCache[id] = bm
        }

        /**
         * Only userId is required; the nickname and avatar are shown before the header load, and
         * isSelf hides the follow and chat controls.
         */
        fun start(act: Activity, userId: String, nickname: String = "", headImg: String = "", isSelf: Boolean = false) {
            act.startActivityForResult(
                Intent(act, AnchorHomeActivity::class.java)
                    .putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_NICKNAME, nickname)
                    .putExtra(EXTRA_HEAD, headImg).putExtra(EXTRA_IS_SELF, isSelf),
                REQ_CHILD
            )
        }
    }
}
