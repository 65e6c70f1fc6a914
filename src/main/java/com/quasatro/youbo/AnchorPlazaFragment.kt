package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.Typeface
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.legacy.LegacyImage
import com.quasatro.youbo.network.AnchorPlazaCursor
import com.quasatro.youbo.network.AnchorPlazaItem
import com.quasatro.youbo.network.CircleItem
import com.quasatro.youbo.network.CircleTag
import com.quasatro.youbo.ui.widget.LiveFeedAdapter
import com.quasatro.youbo.ui.widget.PlazaMemoryCache
import com.quasatro.youbo.ui.widget.UboMsgDialog
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import java.net.URI
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 自动刷新间隔。 */
private const val PLAZA_AUTO_REFRESH_MS = 15_000L

/**
 * 主播广场（侧滑抽屉内页）：
 *  - 关注 / 精选 / 附近 走直播列表，精选首页合并自己的直播/预告
 *  - 圈子：标签 + 瀑布流
 *  - 内联搜索、会话未读角标、开播入口
 */
class AnchorPlazaFragment : Fragment() {

    internal val api: ApiService by lazy { RetrofitClient.api }

    // ---------- 标签 ----------
    enum class Tab(val label: String) {
        FOLLOW("关注"), FEATURED("精选"), CIRCLE("圈子"), NEARBY("附近")
    }

    internal class TabState {
        val items = mutableListOf<AnchorPlazaItem>()
        var page = 1
        var cursor = AnchorPlazaCursor()
        var loading = false
        var noMore = false
        var loaded = false
        var cachedAt = 0L
    }

    private val followState = TabState()
    private val featuredState = TabState()
    private val nearbyState = TabState()

    /** 圈子数据 */
    internal val circleItems = mutableListOf<CircleItem>()
    internal var circlePage = 1
    private var circleLoading = false
    private var circleNoMore = false
    private var circleLoaded = false

    /** 圈子标签选择：tagId=-1 为「关注」 */
    private var circleTagId = -1
    private var circleTagsCache: List<CircleTag> = emptyList()

    internal var currentTab = Tab.FEATURED
    private var searchDebounce: Job? = null
    private var searchQuery = ""
    internal val searchItems = mutableListOf<AnchorPlazaItem>()
    internal var searchPage = 1
    internal var searchLoading = false
    internal var searchNoMore = false
    internal var searchLoaded = false
    internal var searchGeneration = 0

    // ---------- 视图 ----------
    private lateinit var root: View
    internal lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var rvPlaza: RecyclerView
    private lateinit var rvCircle: RecyclerView
    private lateinit var llState: LinearLayout
    private var logoWatermark: android.view.View? = null
    private lateinit var pbLoading: ProgressBar
    private lateinit var tvState: TextView
    private lateinit var btnRetry: TextView
    private lateinit var hsvCircleTags: HorizontalScrollView
    private lateinit var llCircleTags: LinearLayout
    private lateinit var llPlazaSearchInline: LinearLayout
    private lateinit var etPlazaSearch: EditText
    private lateinit var tvPlazaSearchCancel: TextView
    private lateinit var layoutManager: GridLayoutManager
    internal lateinit var adapter: LiveFeedAdapter
    private lateinit var circleAdapter: CircleAdapter

    /** 圈子标签：(tagId, 视图)，-1=关注 */
    private val circleChips = mutableListOf<Triple<Int, TextView, Unit>>()

    /** 重试按钮是否改为「验证手机号」 */
    private var needLegacyVerify = false

    // ---------- 附近：定位后参与 loadLiveList ----------
    internal var lng: String? = null
    internal var lat: String? = null
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    private var locating = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs LOCATION_TIMEOUT_MS after locating starts, unless a fix arrived first and stopLocating
     * removed it. It falls back to the last known network or GPS fix before giving up. If neither
     * provider is enabled, no updates are registered and this is the only way locating ends.
     */
    private val locationTimeout = Runnable {
        if (lng == null || lat == null) {
            val last = lastKnownLocation()
            if (last != null) onLocated(last.latitude, last.longitude) else {
                stopLocating()
                showState("定位失败，请检查定位权限和网络", retry = true)
            }
        }
    }

    // ---------- 自动刷新：可见时每 15 秒静默刷新当前 tab ----------
    private var autoRefreshJob: Job? = null

    /** 精选首轮渲染是否已完成 */
    internal var featuredFirstRenderDone = false

    /** 抽屉是否处于隐藏状态 */
    internal var plazaHidden = false

    internal var goLiveBusy = false

    // =====================================================================
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.activity_anchor_plaza, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 顶部让出状态栏高度
        root.setPadding(0, systemBarHeight("status_bar_height"), 0, 0)

        swipeRefresh = root.findViewById(R.id.swipeRefreshPlaza)
        rvPlaza = root.findViewById(R.id.rvPlaza)
        rvCircle = root.findViewById(R.id.rvCircle)
        llState = root.findViewById(R.id.llPlazaState)
        logoWatermark = null
        pbLoading = root.findViewById(R.id.pbPlazaLoading)
        tvState = root.findViewById(R.id.tvPlazaState)
        btnRetry = root.findViewById(R.id.btnPlazaRetry)
        hsvCircleTags = root.findViewById(R.id.hsvCircleTags)
        llCircleTags = root.findViewById(R.id.llCircleTags)
        llPlazaSearchInline = root.findViewById(R.id.llPlazaSearchInline)
        etPlazaSearch = root.findViewById(R.id.etPlazaSearch)
        tvPlazaSearchCancel = root.findViewById(R.id.tvPlazaSearchCancel)
        root.findViewById<View?>(R.id.ivPlazaSearch)?.setOnClickListener { showInlineSearch() }
        root.findViewById<View>(R.id.tvPlazaSearchAll).setOnClickListener { PlazaSearchActivity.start(requireContext()) }
        root.findViewById<View>(R.id.tvPlazaCreation).setOnClickListener { CreationCenterActivity.start(requireContext()) }
        // 会话图标（带未读角标）：回到会话
        root.findViewById<View?>(R.id.ivPlazaSwipeBackHint)?.setOnClickListener { closeDrawer() }
        buildTabs()
        tvPlazaSearchCancel.setOnClickListener { hideInlineSearch() }
        etPlazaSearch.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    onSearchTextChanged(s?.toString().orEmpty())
                }
            },
        )
        btnRetry.setOnClickListener { onRetryClicked() }
        // 开播入口
        root.findViewById<View?>(R.id.llGoLive)?.setOnClickListener { onGoLiveClicked() }

        swipeRefresh.setColorSchemeResources(R.color.brand)
        swipeRefresh.setOnRefreshListener {
            refreshCurrentTab()
        }

        // ---- 会话未读角标：首次拉取 + 监听 ----
        loadUnreadBadgeOnce()
        ConversationEvents.addListener(unreadListener)

        // 精选/关注 = 2 列网格
        layoutManager = GridLayoutManager(requireContext(), 2)
        rvPlaza.layoutManager = layoutManager
        rvPlaza.setHasFixedSize(true)
        rvPlaza.setItemViewCacheSize(6)
        rvPlaza.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The column comes from the adapter position. The two columns get 6 dp each on
                // their facing sides, making a 12 dp gutter with no outer margin.
                val col = parent.getChildAdapterPosition(view) % 2
                outRect.left = if (col == 1) dp(6) else 0
                outRect.right = if (col == 0) dp(6) else 0
                outRect.bottom = dp(12)
            }
        })
        adapter = LiveFeedAdapter(featuredState.items) { item ->
            onItemClick(item)
        }
        rvPlaza.adapter = adapter
        rvPlaza.itemAnimator = null
        // 按实际布局宽度计算卡片列宽
        rvPlaza.addOnLayoutChangeListener { _, l, _, r, _, _, _, _, _ ->
            val totalW = r - l
            if (totalW > 0) {
                val itemDecor = dp(11) + dp(10) + dp(12)
                val cardW = (totalW - itemDecor) / 2
                if (cardW > 0 && cardW != adapter.cardWidthPx) {
                    adapter.cardWidthPx = cardW
                    rvPlaza.post { adapter.notifyDataSetChanged() }
                }
            }
        }

        // 滚动到底加载更多
        rvPlaza.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0) return
                if (searchQuery.trim().isNotEmpty()) {
                    if (searchLoading || searchNoMore || !searchLoaded || searchItems.isEmpty()) return
                    // The next page loads once the last visible item is within 3 of the end.
                    // Search paging needs a completed non-empty first page before it starts.
                    if (layoutManager.findLastVisibleItemPosition() >= searchItems.size - 3) {
                        performSearch(searchQuery.trim(), reset = false, gen = searchGeneration)
                    }
                    return
                }
                // The circle tab has no TabState and uses its own list and listener.
                val s = stateOf(currentTab) ?: return
                if (s.loading || s.noMore) return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (lastVisible >= s.items.size - 3) {
                    loadLiveList(s, currentTab, reset = false)
                }
            }
        })

        // 圈子 = 2 列瀑布流
        rvCircle.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        circleAdapter = CircleAdapter(circleItems) { item -> onCircleClick(item) }
        rvCircle.adapter = circleAdapter
        rvCircle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0 || circleLoading || circleNoMore) return
                val lm = rvCircle.layoutManager as? StaggeredGridLayoutManager ?: return
                // Staggered columns report one last position each, so the largest one is used.
                val last = lm.findLastVisibleItemPositions(null).maxOrNull() ?: return
                if (last >= circleItems.size - 3) loadCircle(reset = false)
            }
        })

        restoreFromCache()

        featuredFirstRenderDone = false
        // A cached featured list exists, so the loading overlay covers it until the fresh first
        // page arrives.
        if (featuredState.loaded) {
            showState("加载中…", retry = false)
        }
        loadLiveList(featuredState, Tab.FEATURED, reset = true)
    }

    /** 恢复内存缓存：精选/关注。附近每次重新定位，不缓存 */
    private fun restoreFromCache() {
        // Nearby is left out because it must locate again each time. Cached tags are used only if
        // none are loaded yet.
        for (tab in listOf(Tab.FOLLOW, Tab.FEATURED)) {
            val st = stateOf(tab) ?: continue
            val cache = PlazaMemoryCache.live(tab.name) ?: continue
            st.items.clear()
            st.items.addAll(cache.items)
            FileLogger.d(TAG, "restoreFromCache tab=$tab n=${cache.items.size} page=${cache.page}")
            st.page = cache.page
            st.cursor = cache.cursor
            st.noMore = cache.noMore
            st.loaded = true
            st.cachedAt = cache.at
        }
        PlazaMemoryCache.tags()?.let { if (circleTagsCache.isEmpty()) circleTagsCache = it }
    }

    /** live 类数据就绪后写缓存（附近不存） */
    internal fun cacheLiveState(st: TabState, tab: Tab) {
        // Nearby results are never written to the memory cache.
        if (tab == Tab.NEARBY) return
        st.cachedAt = System.currentTimeMillis()
        FileLogger.d(TAG, "cacheLiveState tab=$tab n=${st.items.size} page=${st.page}")
        PlazaMemoryCache.putLive(tab.name, st.items, st.page, st.cursor, st.noMore)
    }

    // ---------- 会话未读角标 ----------

    /** 首拉全量会话，合计 unreadCount */
    private fun loadUnreadBadgeOnce() {
        OpenIMInitializer.getAllConversationList(object : OnBase<List<ConversationInfo>> {
            override fun onSuccess(data: List<ConversationInfo>) {
                var total = 0
                data.forEach { total += it.unreadCount }
                // The callback may arrive off the main thread, so painting is posted to the UI
                // thread. If the fragment has no activity, the result is dropped.
                activity?.runOnUiThread { paintUnreadBadge(total) }
            }

            override fun onError(code: Int, error: String?) {
                // 拉取失败 → 保持角标原样
            }
        })
    }

    /** 会话事件：总未读变化时重绘角标 */
    private val unreadListener = object : ConversationEvents.Listener {
        override fun onTotalUnreadChanged(count: Int) = paintUnreadBadge(count)

        override fun onConversationsChanged(list: List<ConversationInfo>, changeType: ConversationEvents.ChangeType) = Unit

        override fun onNewConversations(list: List<ConversationInfo>) = Unit
        override fun onSyncStart() = Unit
        override fun onSyncFinish() = Unit
    }

    /** 绘制会话图标右上角红色数字：<=0 隐藏，>99 显示 99+ */
    private fun paintUnreadBadge(total: Int) {
        val badge = root.findViewById<TextView?>(R.id.tvPlazaUnreadBadge) ?: return
        FileLogger.d(TAG, "会话图标未读角标: $total")
        if (total <= 0) {
            badge.visibility = View.GONE
        } else {
            // For example, 5 shows "5", 100 shows "99+", and 0 or below hides the badge.
            badge.text = if (total > 99) "99+" else total.toString()
            badge.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Unregisters from the shared event source and stops location updates, so no callback
        // reaches this fragment after it is destroyed.
        ConversationEvents.removeListener(unreadListener)
        stopLocating()
        mainHandler.removeCallbacks(locationTimeout)
        super.onDestroy()
    }

    // ---------- 系统栏 ----------
    private fun systemBarHeight(name: String): Int {
        // Returns 0 when the platform has no such dimen, so no top padding is added.
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    private fun closeDrawer() {
        (activity as? MainActivity)?.closeAnchorPlazaDrawer()
    }

    private fun stateOf(tab: Tab) = when (tab) {
        Tab.FOLLOW -> followState
        Tab.FEATURED -> featuredState
        Tab.NEARBY -> nearbyState
        else -> null
    }

    internal fun startLegacyVerify() {
        BindPhoneActivity.startForVerify(requireActivity(), REQ_LEGACY_VERIFY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // These result codes are checked alongside the request codes. Any other code from the same
        // screen is ignored.
        if (requestCode == REQ_LEGACY_VERIFY && resultCode == BindPhoneActivity.RESULT_VERIFIED) {
            needLegacyVerify = false
            btnRetry.text = "重试"
            refreshCurrentTab()
        }
        if (requestCode == REQ_REALNAME && resultCode == 4201) {
            onGoLiveClicked()
        }
        if (requestCode == REQ_LIVE_NOTICE && resultCode == LiveNoticeActivity.RESULT_RESERVED_CHANGED) {
            // The reserved state is updated in the adapter only. The TabState items keep their old
            // reserved value.
            val streamId = data?.getStringExtra("stream_id") ?: ""
            if (streamId.isNotEmpty()) {
                adapter.setReserved(streamId, data?.getBooleanExtra("reserved", false) == true)
            }
        }
    }

    fun onPlazaVisible() {
        plazaHidden = false
        activity?.window?.let { window ->
            window.statusBarColor = 0xFF0F0F0F.toInt()
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        }
        refreshCurrentTab()
        // The list is refreshed each time the plaza is shown, but only one 15 s loop is kept
        // running.
        if (autoRefreshJob?.isActive == true) return
        autoRefreshJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                delay(15000L)
                // Ticks are skipped while the fragment is not visible or a pull-to-refresh is
                // running. Refreshes are silent, so neither the loading overlay nor the circle tab
                // is touched.
                if (isVisible && !swipeRefresh.isRefreshing) {
                    refreshCurrentTab(true)
                }
            }
        }
    }

    fun onPlazaHidden() {
        plazaHidden = true
        autoRefreshJob?.cancel()
        autoRefreshJob = null
        // The adapter is emptied while hidden but the TabState lists are kept, so the featured
        // overlay logic is armed again for the next show.
        if (::adapter.isInitialized) {
            adapter.setData(emptyList())
        }
        featuredFirstRenderDone = false
    }

    override fun onDestroyView() {
        onPlazaHidden()
        super.onDestroyView()
    }

    // ---------- Tab ----------

    private val tabViews = mutableMapOf<Tab, TextView>()

    /** 顶部标签：关注 / 精选 / 圈子 / 附近 */
    private fun buildTabs() {
        val bar = root.findViewById<LinearLayout>(R.id.llPlazaTabs)
        for (tab in Tab.values()) {
            val tv = TextView(requireContext())
            tv.text = tab.label
            tv.textSize = 16f
            tv.gravity = Gravity.CENTER
            tv.setPadding(dp(12), 0, dp(12), 0)
            tv.setOnClickListener { switchTab(tab) }
            bar.addView(tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            tabViews[tab] = tv
        }
        paintTabs()
    }

    private fun paintTabs() {
        for ((tab, tv) in tabViews) {
            val selected = tab == currentTab
            tv.setTextColor(ContextCompat.getColor(requireContext(), if (selected) R.color.brand else R.color.text_sub))
            tv.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /** 切换标签：圈子用瀑布流和话题标签，其余用直播卡片列表 */
    private fun switchTab(tab: Tab) {
        if (tab == currentTab) return
        currentTab = tab
        paintTabs()
        val circle = tab == Tab.CIRCLE
        rvCircle.visibility = if (circle) View.VISIBLE else View.GONE
        hsvCircleTags.visibility = if (circle) View.VISIBLE else View.GONE
        rvPlaza.visibility = if (circle) View.GONE else View.VISIBLE
        if (circle) {
            ensureCircle()
            return
        }
        val st = stateOf(tab) ?: return
        renderCards(st)
        if (tab == Tab.NEARBY) ensureNearby() else if (!st.loaded) loadLiveList(st, tab, reset = true)
    }

    private fun refreshCurrentTab(silent: Boolean = false) {
        when (currentTab) {
            Tab.FOLLOW, Tab.FEATURED -> {
                stateOf(currentTab)?.let { loadLiveList(it, currentTab, reset = true, silent = silent) }
            }
            Tab.NEARBY -> {
                if (lng != null && lat != null) {
                    loadLiveList(nearbyState, Tab.NEARBY, reset = true, silent = silent)
                } else if (!silent) {
                    ensureNearby()
                }
            }
            Tab.CIRCLE -> {
                // The circle tab is only reloaded by an explicit refresh.
                if (!silent) loadCircle(reset = true)
            }
        }
    }

    private fun onRetryClicked() {
        if (needLegacyVerify) {
            startLegacyVerify()
            return
        }
        when (currentTab) {
            Tab.FOLLOW -> loadLiveList(followState, Tab.FOLLOW, reset = true)
            Tab.FEATURED -> loadLiveList(featuredState, Tab.FEATURED, reset = true)
            Tab.CIRCLE -> ensureCircle()
            Tab.NEARBY -> ensureNearby()
        }
    }

    /** 拉直播列表（关注 / 精选 / 附近）
     * silent=true：自动刷新，不显示加载占位；已翻过 2 页以上时跳过 */
    private fun loadLiveList(st: TabState, tab: Tab, reset: Boolean, silent: Boolean = false) {
        // Clears the pull-to-refresh spinner even when the call is skipped. Otherwise it would
        // keep spinning until the request already in flight returns.
        if (st.loading) {
            swipeRefresh.isRefreshing = false
            return
        }
        // Auto-refresh stops once more than one page has loaded. page is the next page to fetch,
        // so page > 2 means at least two pages are in the list. A silent reset here would drop the
        // user back to page 1 while they are scrolled deep.
        if (silent && st.page > 2) return
        st.loading = true
        if (reset) {
            st.page = 1
            st.cursor = AnchorPlazaCursor()
            st.noMore = false
        }
        if (!silent) {
            // 已有数据时只有精选且列表尚未画出才显示「加载中」
            if (st.items.isEmpty()) {
                showState("加载中…", retry = false)
            } else if (tab == Tab.FEATURED && ::adapter.isInitialized && adapter.itemCount == 0) {
                showState("加载中…", retry = false)
            }
        }
        lifecycleScope.launch { loadLiveListBody(st, tab, silent) }
    }

    /** 精选合并自己的直播/预告：置于前面，按 id 去重 */
    internal suspend fun mergeFeaturedExtras(base: List<AnchorPlazaItem>): List<AnchorPlazaItem> =
        withContext(Dispatchers.IO) { MergeFeaturedExtrasScope(base, this@AnchorPlazaFragment)() }

    private fun plazaImage(raw: String): String {
        val t = raw.trim()
        if (t.isEmpty()) return ""
        // A string that does not parse as a URI gives an empty host and is returned unchanged.
        // Matching the listed hosts and subdomains ignores case.
        val host = runCatching { URI(t).host ?: "" }.getOrElse { "" }
        if (host.lowercase(Locale.ROOT) == "img.liveplaza.example" ||
            host.lowercase(Locale.ROOT) == "liveplaza.example" ||
            host.lowercase(Locale.ROOT).endsWith(".liveplaza.example") ||
            host.lowercase(Locale.ROOT).endsWith(".myqcloud.com") ||
            host.lowercase(Locale.ROOT).endsWith(".qlogo.cn") ||
            host.lowercase(Locale.ROOT) == "mediahost-a.example" ||
            host.lowercase(Locale.ROOT).endsWith(".mediahost-a.example") ||
            host.lowercase(Locale.ROOT) == "mediahost-b.example" ||
            host.lowercase(Locale.ROOT).endsWith(".mediahost-b.example")) {
            return LegacyImage.proxied(t)
        }
        return t
    }

    /** 把房间 JSON 转成自己的卡片，回放直接剔除 */
    internal fun ownRoomItem(o: JSONObject): AnchorPlazaItem? {
        // streamId falls back to "id". A room with neither is skipped.
        val streamId = o.optString("streamId").ifEmpty { o.optString("id") }
        if (streamId.isEmpty()) return null
        // "state" wins over lv_room_status and is_stopped. Note the two fields map differently:
        // state 0 is live but lv_room_status 3 is live. When neither is set, a start_time in
        // seconds still in the future means a preview, and anything else counts as live.
        val startStatus = o.optInt("state", -1)
        val status = when {
            startStatus == 0 -> "直播中"
            startStatus == 2 -> "预告"
            startStatus == 1 -> "回放"
            o.optInt("lv_room_status", 0) == 3 -> "直播中"
            o.optInt("lv_room_status", 0) == 2 -> "预告"
            o.optInt("lv_room_status", 0) == 1 || o.optInt("is_stopped", 0) == 1 -> "回放"
            // start_time is in seconds, so it is compared with milliseconds / 1000.
            o.optLong("start_time", 0L) > System.currentTimeMillis() / 1000 -> "预告"
            else -> "直播中"
        }
        // Replays are never shown among the user's own cards.
        if (status == "回放") return null
        return AnchorPlazaItem(
            id = streamId,
            userId = o.optString("user_id").ifEmpty { o.optString("userId") },
            nickname = o.optString("userName").ifEmpty { o.optString("nickname") },
            headImg = plazaImage(o.optString("userPortrait").ifEmpty { o.optString("head_img") }),
            title = o.optString("title"),
            coverUrl = plazaImage(o.optString("cover").ifEmpty { o.optString("cover_url") }),
            mediaType = 1,
            liveStatus = status,
            startTime = o.optLong("start_time", 0L).let { if (it <= 0) o.optLong("startTime", 0L) else it },
            isMine = true
        )
    }

    // =====================================================================
    // 搜索：输入防抖 350ms，分页加载，结果覆盖卡片列表
    // =====================================================================

    private fun showInlineSearch() {
        llPlazaSearchInline.visibility = View.VISIBLE
        etPlazaSearch.requestFocus()
        etPlazaSearch.post {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etPlazaSearch, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun hideInlineSearch() {
        searchGeneration++
        searchDebounce?.cancel()
        searchDebounce = null
        searchQuery = ""
        etPlazaSearch.setText("")
        searchItems.clear()
        searchPage = 1
        searchNoMore = false
        searchLoading = false
        searchLoaded = false
        llPlazaSearchInline.visibility = View.GONE
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etPlazaSearch.windowToken, 0)
        renderCards(featuredState)
    }

    private fun onSearchTextChanged(text: String) {
        searchQuery = text
        searchGeneration++
        searchDebounce?.cancel()
        val q = searchQuery.trim()
        if (q.isEmpty()) {
            searchItems.clear()
            searchPage = 1
            searchNoMore = false
            searchLoading = false
            searchLoaded = false
            renderCards(featuredState)
            return
        }
        searchItems.clear()
        searchPage = 1
        searchNoMore = false
        searchLoading = true
        // searchLoading is set before the 350 ms delay, so renderCards keeps showing "搜索中…" rather
        // than "没有找到相关直播" while the user is still typing.
        searchLoaded = false
        adapter.setData(ArrayList())
        showState("搜索中…", retry = false)
        val gen = searchGeneration
        searchDebounce = lifecycleScope.launch {
            delay(350L)
            performSearch(q, reset = true, gen = gen)
        }
    }

    private fun performSearch(word: String, reset: Boolean, gen: Int) {
        // searchGeneration is bumped on every text change and on cancel. A request made for an
        // older query is skipped here, and its result is dropped after the call returns. That
        // keeps stale results out of searchItems.
        if (gen != searchGeneration) return
        searchLoading = true
        if (reset) {
            searchPage = 1
            searchNoMore = false
        }
        lifecycleScope.launch { performSearchAndApply(gen, word, reset) }
    }

    /** 搜索返回单条 → AnchorPlazaItem。is_stopped=1 为回放，开播时间在未来为预告，其余为直播中 */
    internal fun searchItem(o: JSONObject): AnchorPlazaItem? {
        val streamId = o.optString("streamId").ifBlank { o.optString("id") }
        if (streamId.isBlank()) return null
        val isStopped = o.optInt("is_stopped", 0) == 1
        val startTime = o.optLong("start_time", 0L)
        val nowSec = System.currentTimeMillis() / 1000
        // Same rule as ownRoomItem's fallback branch, but replays are kept here rather than
        // dropped.
        val status = if (isStopped) "回放" else if (startTime > nowSec) "预告" else "直播中"
        return AnchorPlazaItem(
            id = streamId,
            userId = o.optString("userId").ifBlank { o.optString("uId") },
            nickname = o.optString("userName"),
            headImg = o.optString("userPortrait").ifBlank { o.optString("userHeadimg") },
            title = o.optString("title"),
            coverUrl = o.optString("cover").ifBlank { o.optString("shareCover") },
            likeNum = o.optLong("praise", 0),
            viewNum = o.optLong("memberNum", 0).takeIf { it > 0 } ?: o.optLong("maxMemberNum", 0),
            mediaType = 1,
            liveStatus = status,
            startTime = startTime
        )
    }

    // =====================================================================
    // UI 渲染
    // =====================================================================

    internal fun renderCards(st: TabState) {
        FileLogger.d(TAG, "renderCards n=${st.items.size} ids=${st.items.take(6).joinToString { it.id }}")
        if (searchQuery.trim().isNotEmpty()) {
            val list = searchItems.toMutableList()
            adapter.setData(list)
            when {
                list.isNotEmpty() -> hideState()
                searchLoading -> showState("搜索中…", retry = false)
                else -> showState("没有找到相关直播", retry = false)
            }
            return
        }
        // sortedBy is stable, so live cards keep their server order and previews follow in the
        // order dedupePreviews returns them.
        val list = dedupePreviews(st.items).sortedBy { if (it.liveStatus == "预告") 1 else 0 }.toMutableList()
        adapter.setData(list)
        when {
            list.isNotEmpty() -> hideState()
            st.loaded -> showState("暂无直播", retry = false)
            else -> showState("加载中…", retry = false)
        }
    }

    /**
     * 预告去重 + 过期剔除：每个主播只留一条预告。有未开播的保留最早未开播，
     * 都已过开播时间的保留最晚；开播时间早于 12 小时前的直接剔除；非预告不去重。
     */
    private fun dedupePreviews(items: List<AnchorPlazaItem>): List<AnchorPlazaItem> {
        val now = System.currentTimeMillis() / 1000
        val kept = mutableListOf<AnchorPlazaItem>()
        val previewByUser = mutableMapOf<String, AnchorPlazaItem>()
        for (item in items) {
            if (item.liveStatus != "预告") { kept.add(item); continue }
            // 开播时间超过 12 小时前的预告剔除
            if (item.startTime > 0 && item.startTime < now - 43200) continue
            // Previews are grouped by userId, then by nickname, then by stream id when both are
            // empty.
            val key = item.userId.ifEmpty { item.nickname.ifEmpty { item.id } }
            val exist = previewByUser[key]
            if (exist == null) { previewByUser[key] = item; continue }
            // Example with now = 1000. Previews at 1200 and 1100 keep 1100, the earliest one still
            // to come. Previews at 900 and 800 keep 900. Previews at 900 and 1100 keep 1100.
            val newerNotStarted = item.startTime >= now
            val existNotStarted = exist.startTime >= now
            val better = when {
                newerNotStarted && !existNotStarted -> true   // 有未开播保最早未开播
                newerNotStarted && existNotStarted -> item.startTime < exist.startTime
                !newerNotStarted && !existNotStarted -> item.startTime > exist.startTime  // 全过期保最晚
                else -> false
            }
            if (better) previewByUser[key] = item
        }
        // Non-preview items come first in their original order, followed by one preview per key.
        return kept + previewByUser.values
    }

    // =====================================================================
    // 交互：点击直播卡片 → 观看直播 / 预告页 / 短视频
    // =====================================================================

    private fun onItemClick(item: AnchorPlazaItem) {
        val me = UserManager.getCurrentUser(requireContext())?.username ?: ""
        // 自己的播，提示，不跳转
        if (item.isMine || (me.isNotEmpty() && item.nickname == me)) {
            ToastUtils.showToast(requireContext(), "这是你自己的直播/预约")
            return
        }
        // 短视频：mediaType=2 且有 playUrl → 进全屏上下滑页，不进直播间
        if (item.mediaType == 2 && item.playUrl.isNotBlank()) {
            val st = stateOf(currentTab) ?: return
            // If the item is not in the current tab's list, the feed opens at index 0.
            val idx = st.items.indexOfFirst { it.id == item.id }.coerceAtLeast(0)
            ShortVideoFeedActivity.start(requireActivity(), st.items, idx)
            return
        }
        if (item.liveStatus == "预告") {
            // 预告：打开预告页，返回后刷新预约标记
            startActivityForResult(
                LiveNoticeActivity.intent(
                    requireContext(),
                    item.id,
                    item.title,
                    item.coverUrl,
                    item.startTime,
                    adapter.isReserved(item.id) || item.reserved,
                    item.userId,
                    item.nickname,
                    item.headImg
                ),
                REQ_LIVE_NOTICE
            )
            return
        } else {
            LiveRoomActivity.start(requireActivity(), item.id, item.title)
        }
    }

    // ---------- 附近 ----------

    private fun ensureNearby() {
        if (nearbyState.loaded) {
            renderCards(nearbyState)
            return
        }
        val fine = ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION")
        val coarse = ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_COARSE_LOCATION")
        if (fine != PackageManager.PERMISSION_GRANTED && coarse != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                REQ_LOCATION
            )
            return
        }
        startLocating()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQ_LOCATION) return
        for (result in grantResults) {
            // Either fine or coarse location being granted is enough to start.
            if (result == PackageManager.PERMISSION_GRANTED) {
                startLocating()
                return
            }
        }
        showState("需要定位权限才能看附近（到系统设置里开启后重试）", retry = true)
    }

    private fun startLocating() {
        // Blocks a second set of registrations while one is pending, for example after a
        // permission result and a retry tap.
        if (locating) return
        locating = true
        showState("正在定位…", retry = false)
        val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        locationManager = manager
        if (manager == null) {
            locating = false
            showState("设备不支持定位", retry = false)
            return
        }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                onLocated(location.latitude, location.longitude)
            }

            override fun onProviderDisabled(provider: String) = Unit

            override fun onProviderEnabled(provider: String) = Unit

            @Deprecated("兼容旧接口")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
        }
        locationListener = listener
        try {
            // Both providers feed the same listener. The first fix calls onLocated, which
            // unregisters it from both.
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, Looper.getMainLooper())
            }
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper())
            }
            mainHandler.postDelayed(locationTimeout, LOCATION_TIMEOUT_MS)
        } catch (e: SecurityException) {
            locating = false
            showState("定位权限被拒绝，请到系统设置里开启", retry = true)
        }
    }

    private fun lastKnownLocation(): Location? {
        val manager = locationManager ?: return null
        return try {
            manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                ?: manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: SecurityException) {
            null
        }
    }

    private fun onLocated(latitude: Double, longitude: Double) {
        // Coordinates are sent with six decimal places. loaded is reset so ensureNearby does not
        // reuse an older result.
        lat = String.format("%.6f", latitude)
        lng = String.format("%.6f", longitude)
        stopLocating()
        nearbyState.loaded = false
        loadLiveList(nearbyState, Tab.NEARBY, reset = true)
    }

    private fun stopLocating() {
        locating = false
        mainHandler.removeCallbacks(locationTimeout)
        locationListener?.let { listener ->
            try {
                locationManager?.removeUpdates(listener)
            } catch (e: Exception) {
                // 移除监听失败时忽略
            }
        }
        locationListener = null
    }

    // ---------- 圈子 ----------

    private fun ensureCircle() {
        // Chips are rebuilt from cached tags when the view was recreated but the tags survived.
        if (circleTagsCache.isNotEmpty() && circleChips.isEmpty()) {
            buildCircleChips()
        }
        if (circleLoaded) {
            renderCircle()
            return
        }
        val snapshot = PlazaMemoryCache.circle(circleTagId)
        if (snapshot != null) {
            circleItems.clear()
            circleItems.addAll(snapshot.items)
            circlePage = snapshot.page
            circleNoMore = snapshot.noMore
            circleLoaded = true
            renderCircle()
            // A stale snapshot is re-fetched only if it holds just the first page, where
            // circlePage after one load is 2. Deeper snapshots are left as they are, so the user's
            // scroll position is kept.
            if (PlazaMemoryCache.isStale(snapshot.at) && circlePage <= 2) {
                loadCircle(reset = true)
            }
        } else if (!circleLoading) {
            circleLoading = true
            showState("加载中…", retry = false)
            lifecycleScope.launch {
                // Existing chips mean the tags are already known, so the request is skipped.
                val tags = if (circleChips.isNotEmpty()) {
                    Result.success(circleTagsCache)
                } else {
                    withContext(Dispatchers.IO) { fetchCircleTags() }
                }
                circleLoading = false
                tags.onSuccess { list ->
                    circleTagsCache = list
                    PlazaMemoryCache.putTags(list)
                    buildCircleChips()
                    loadCircle(reset = true)
                }
                tags.onFailure { e ->
                    FileLogger.w(TAG, "圈子标签加载失败: ${e.message}")
                    showState("圈子数据暂时不可用", retry = true)
                }
            }
        }
    }

    private fun buildCircleChips() {
        llCircleTags.removeAllViews()
        circleChips.clear()
        val chips = mutableListOf(-1 to "关注")
        for (tag in circleTagsCache) {
            // Tags whose id is not an integer get no chip. -1 is always the first chip, for "关注".
            val id = tag.id.toIntOrNull() ?: continue
            chips.add(id to tag.name)
        }
        for ((tagId, name) in chips) {
            val chip = TextView(requireContext())
            chip.text = name
            chip.textSize = 13f
            chip.setPadding(dp(14), dp(6), dp(14), dp(6))
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.marginEnd = dp(8)
            chip.layoutParams = lp
            chip.setBackgroundResource(R.drawable.bg_field)
            chip.isClickable = true
            chip.setOnClickListener {
                // Tapping the selected chip does nothing. A fresh snapshot for the tag is shown as
                // it is, and otherwise the tag reloads from page 1.
                if (circleTagId == tagId) return@setOnClickListener
                circleTagId = tagId
                updateCircleChipVisuals()
                val snapshot = PlazaMemoryCache.circle(tagId)
                if (snapshot != null && !PlazaMemoryCache.isStale(snapshot.at)) {
                    circleItems.clear()
                    circleItems.addAll(snapshot.items)
                    circlePage = snapshot.page
                    circleNoMore = snapshot.noMore
                    circleLoaded = true
                    renderCircle()
                    return@setOnClickListener
                }
                circleLoaded = false
                circleItems.clear()
                loadCircle(reset = true)
            }
            llCircleTags.addView(chip)
            circleChips.add(Triple(tagId, chip, Unit))
        }
        updateCircleChipVisuals()
    }

    private fun updateCircleChipVisuals() {
        for ((tagId, chip) in circleChips) {
            val selected = tagId == circleTagId
            chip.setTextColor(
                ContextCompat.getColor(requireContext(), if (selected) R.color.white else R.color.text_sub)
            )
            chip.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), if (selected) R.color.brand else R.color.card)
            )
        }
    }

    private fun loadCircle(reset: Boolean) {
        // Only one circle request runs at a time. Paging and tag switches are dropped while one is
        // in flight.
        if (circleLoading) return
        circleLoading = true
        if (reset) {
            circlePage = 1
            circleNoMore = false
        }
        if (circleItems.isEmpty()) {
            showState("加载中…", retry = false)
        }
        val tagId = circleTagId
        lifecycleScope.launch {
            // The page is read when the coroutine runs, but tagId was captured before it. The
            // cache is therefore written under the tag the request was made for, even if the
            // selection changed meanwhile.
            val page = circlePage
            val result = withContext(Dispatchers.IO) { fetchCircleList(tagId) }
            circleLoading = false
            swipeRefresh.isRefreshing = false
            result.onSuccess { list ->
                if (circlePage == 1) circleItems.clear()
                circleItems.addAll(list)
                if (list.isEmpty()) {
                    // "No more" is toasted only when paging past the first page. An empty first
                    // page shows the empty state instead.
                    if (circlePage > 1) {
                        ToastUtils.showToast(requireContext(), "没有更多了")
                    }
                    circleNoMore = true
                }
                circleLoaded = true
                circlePage += 1
                PlazaMemoryCache.putCircle(tagId, circleItems, circlePage, circleNoMore)
                renderCircle()
            }
            result.onFailure { e ->
                FileLogger.w(TAG, "圈子加载失败(page=$circlePage, tag=$tagId): ${e.message}")
                if (circleItems.isEmpty()) {
                    val message = e.message ?: ""
                    when {
                        // This state is picked by matching text in the server error message.
                        // Changing the server wording changes which state is shown.
                        message.contains("需先用手机号") -> showLegacyVerifyState(message)
                        message.contains("重新登录") -> showState(message, retry = false)
                        else -> showState("圈子数据暂时不可用", retry = true)
                    }
                } else {
                    ToastUtils.showToast(requireContext(), "加载失败：" + (e.message ?: "请稍后重试"))
                }
            }
        }
    }

    private fun renderCircle() {
        circleAdapter.notifyDataSetChanged()
        if (circleItems.isEmpty()) {
            // Any tag id of 0 or below is treated as the follow feed.
            showState(
                if (circleTagId <= 0) "还没有关注的人的动态" else "这个话题还没有内容",
                retry = false
            )
            return
        }
        hideState()
    }

    private fun onCircleClick(item: CircleItem) {
        PlazaContentDetailActivity.start(requireActivity(), item.id, 2)
    }

    // ---------- 状态占位 ----------

    internal fun showLegacyVerifyState(text: String) {
        showState(text, retry = true)
        needLegacyVerify = true
        btnRetry.text = "验证手机号后查看"
    }

    internal fun showState(text: String, retry: Boolean) {
        if (!needLegacyVerify) {
            btnRetry.text = "重试"
        }
        // This clears the flag on every call, so showLegacyVerifyState must set needLegacyVerify
        // and the button text after calling this. Reversing that order would drop the verify mode
        // at once.
        needLegacyVerify = false
        llState.visibility = View.VISIBLE
        placeStateBelowLogo()
        // The spinner appears only for states whose text starts with these prefixes. "搜索中…" shows
        // text without it.
        val busy = text.startsWith("加载中") || text.startsWith("正在定位")
        pbLoading.visibility = if (busy) View.VISIBLE else View.GONE
        tvState.text = text
        btnRetry.visibility = if (retry) View.VISIBLE else View.GONE
    }

    /** 把状态区顶到 logo 下方；尺寸未就绪时最多重试 8 次 */
    private fun placeStateBelowLogo(attempt: Int = 0) {
        val state = llState
        // Does nothing while logoWatermark is null. Otherwise the state area is padded to sit 16
        // dp below the logo. For example, a logo at y = 200, 100 px tall, with the state at y =
        // 150 and density 3, gives 200 + 100 + 48 - 150 = 198 px.
        val logo = logoWatermark ?: return
        state.post {
            if (logo.height != 0 && state.height != 0) {
                val logoLoc = IntArray(2)
                val stateLoc = IntArray(2)
                logo.getLocationOnScreen(logoLoc)
                state.getLocationOnScreen(stateLoc)
                val top = (logoLoc[1] + logo.height + dp(16) - stateLoc[1]).coerceAtLeast(0)
                if (state.paddingTop != top) {
                    state.setPadding(0, top, 0, 0)
                }
            } else if (attempt < 8) {
                placeStateBelowLogo(attempt + 1)
            }
        }
    }

    internal fun hideState() {
        llState.visibility = View.GONE
    }

    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    // ---------- 开播 ----------

    private fun onGoLiveClicked() {
        val host = activity
        // Taps are ignored for 1 s after opening the go-live screen, so a double tap does not open
        // it twice.
        if (host == null || goLiveBusy) return
        goLiveBusy = true
        // Started by the activity, so that the gate's finishActivity(REQ_GO_LIVE) closes it.
        host.startActivityForResult(Intent(host, PlazaGoLiveActivity::class.java), REQ_GO_LIVE)
        viewLifecycleOwner.lifecycleScope.launch { runGoLiveClick(host) }
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1000L)
            goLiveBusy = false
        }
    }

    /** 预约预告：自己的直播/预告不可预约 */
    private fun onReservePreview(item: AnchorPlazaItem) {
        val me = UserManager.getCurrentUser(requireContext())?.username ?: ""
        if (item.isMine || (me.isNotEmpty() && item.nickname == me)) {
            ToastUtils.showToast(requireContext(), "这是你自己的直播/预约")
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                reserveOk(item)
            }
            if (ok) {
                ToastUtils.showToast(requireContext(), "预约成功，开播前会提醒你")
                adapter.markReserved(item.id)
            } else {
                ToastUtils.showToast(requireContext(), "预约失败，请稍后重试")
            }
        }
    }

    internal fun goLiveAlert(title: String, message: String) {
        view?.let {
            val context = it.context
            UboMsgDialog(context).title(title).msg(message).single("知道了").show()
        }
    }

    internal fun goLiveExpiredDialog() {
        view?.let {
            val context = it.context
            UboMsgDialog(context)
                .title("主播服务已到期")
                .msg("请续费后再开播。")
                .left("取消")
                .right("去续费") { AnchorOpenActivity.start(requireActivity()) }
                .show()
        }
    }

    internal fun goLiveOpenAnchorDialog() {
        view?.let {
            val context = it.context
            UboMsgDialog(context)
                .title("暂无直播权限")
                .msg("您当前是粉丝身份，暂无直播权限，请开通主播身份后再直播哦~")
                .left("取消")
                .right("去开通") { AnchorOpenActivity.start(requireActivity()) }
                .show()
        }
    }

    internal fun goLiveRealNameDialog() {
        view?.let {
            val context = it.context
            UboMsgDialog(context)
                .title("直播需实名认证")
                .msg("请先完成实名认证，再回来开播。")
                .left("取消")
                .right("去认证") { RealNameListActivity.start(requireActivity(), REQ_REALNAME) }
                .show()
        }
    }

    internal fun goLiveConfirm(title: String, message: String, onOk: () -> Unit) {
        view?.let {
            val context = it.context
            UboMsgDialog(context).title(title).msg(message)
                .left("取消")
                .right("去看看") { onOk() }
                .show()
        }
    }

    // ---------- 圈子列表适配器 ----------

    inner class CircleAdapter(
        private val data: List<CircleItem>,
        private val onClick: (CircleItem) -> Unit,
    ) : RecyclerView.Adapter<CircleAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_circle_post, parent, false)
            return VH(view)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = data[position]
            val cover = holder.cover
            Coil.imageLoader(cover.context)
                .enqueue(ImageRequest.Builder(cover.context).data(item.images.firstOrNull()).target(cover).build())
            holder.title.text = item.title.ifBlank { "—" }
            val avatar = holder.avatar
            val loader: ImageLoader = Coil.imageLoader(avatar.context)
            val builder = ImageRequest.Builder(avatar.context).data(item.headImg).target(avatar)
            builder.transformations(CircleCropTransformation())
            loader.enqueue(builder.build())
            holder.name.text = item.nickname
            bindLike(holder, item)
            holder.commentNum.text = fmtCount(item.commentNum)
            holder.itemView.setOnClickListener { onClick(item) }
            holder.likeIcon.setOnClickListener { toggleCircleLike(holder, item) }
        }

        private fun bindLike(holder: VH, item: CircleItem) {
            holder.likeIcon.setColorFilter(if (item.isLiked) 0xFFFF445E.toInt() else 0xFFA1A9B6.toInt())
            holder.likeNum.text = fmtCount(item.likeNum)
        }

        /** 先本地切换点赞并重绘，再提交；失败时回滚 */
        private fun toggleCircleLike(holder: VH, item: CircleItem) {
            // The like is shown at once and reverted if the request throws. Counts never go below
            // 0.
            val liked = !item.isLiked
            item.isLiked = liked
            item.likeNum = (item.likeNum + if (liked) 1 else -1).coerceAtLeast(0L)
            bindLike(holder, item)
            lifecycleScope.launch { this@AnchorPlazaFragment.toggleCircleLike(item, liked, this@CircleAdapter, holder) }
        }

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = view.findViewById(R.id.ivCircleCover)
            val title: TextView = view.findViewById(R.id.tvCircleTitle)
            val avatar: ImageView = view.findViewById(R.id.ivCircleAvatar)
            val name: TextView = view.findViewById(R.id.tvCircleName)
            val likeIcon: ImageView = view.findViewById(R.id.ivCircleLike)
            val likeNum: TextView = view.findViewById(R.id.tvCircleLikeNum)
            val commentNum: TextView = view.findViewById(R.id.tvCircleCommentNum)
        }
    }

    internal data class GoLiveGate(
        val isAnchor: Boolean,
        val isRealname: Boolean,
        val isReported: Boolean,
        val hasOpenRoom: Boolean,
        val openRoomInfo: JSONObject?,
        val isExpired: Boolean,
    )

    companion object {
        private const val TAG = "AnchorPlaza"
        private const val REQ_LOCATION = 4101
        private const val REQ_LEGACY_VERIFY = 4102
        private const val REQ_LIVE_NOTICE = 4106
        private const val REQ_GO_LIVE = 4107
        private const val LOCATION_TIMEOUT_MS = 10_000L

        private const val REQ_REALNAME = 4105

        /** 计数摘要：1.2万 / 3.4亿，< 1万 原样 */
        fun fmtCount(n: Long): String = when {
            n >= 100_000_000 -> String.format("%.1f亿", n / 1e8)
            n >= 10_000 -> String.format("%.1f万", n / 1e4)
            else -> n.toString()
        }
    }

}
