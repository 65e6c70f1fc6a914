/*
 * Runs the plaza search screen: two IO calls fill hot-word and history chips, a row of three type
 * tabs picks the search type, and a two-column staggered grid shows results. Typing, the IME
 * search key, the go button or a chip tap all go through goSearch, which records the keyword and
 * calls doSearch to fetch page 1. Later pages are requested by the scroll listener, and switching
 * tabs re-runs the search from page 1. The results list, the page/loading/noMore flags and
 * searchJob are shared state that every search path reads and updates. Tapping a short-video card
 * opens ShortVideoFeedActivity; any other card only shows a toast.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.flexbox.FlexboxLayout
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.AnchorPlazaData
import com.quasatro.youbo.network.AnchorPlazaItem
import com.quasatro.youbo.ui.widget.PlazaCardsAdapter
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主播广场 · 搜索页（搜索框 / tab / 热门+搜索历史 / 结果瀑布流）。
 * anchor.plazaSearch（searchType 1 直播、2 商品、3 短视频），
 * 短视频卡片点击沉浸式播放，其余进页提示。
 */
class PlazaSearchActivity : AppCompatActivity() {

    /**
     * Created on first use, so nothing touches the Retrofit client before onCreate runs.
     */
    private val api: ApiService by lazy { RetrofitClient.api }

    private lateinit var etSearch: EditText
    private lateinit var llSearchTabs: LinearLayout
    private lateinit var svSearchHome: ScrollView
    private lateinit var rvResults: RecyclerView
    private lateinit var llState: LinearLayout
    private lateinit var pbLoading: ProgressBar
    private lateinit var tvState: TextView
    private lateinit var flexHot: FlexboxLayout
    private lateinit var flexHistory: FlexboxLayout
    private lateinit var tvHistoryTitle: TextView

    private lateinit var adapter: PlazaCardsAdapter
    /**
     * The adapter and ShortVideoFeedActivity both receive this same list instance. The grid is
     * updated by changing the list in place and then notifying the adapter.
     */
    private val results = mutableListOf<AnchorPlazaItem>()

    private var searchType = 1            // 1 直播 2 商品 3 短视频
    /**
     * This is the last submitted keyword, kept apart from the text box. A tab switch therefore
     * searches again with what was submitted, not with whatever is currently typed.
     */
    private var searchedWord = ""
    /**
     * The next page to request. A reset sets it to 1, and every successful response increments it.
     */
    private var page = 1
    private var loading = false
    /**
     * Set once a page comes back empty, so the scroll listener stops asking for more until the
     * next reset.
     */
    private var noMore = false
    private var hasSearched = false
    /**
     * Kept so that a reset can cancel a request still in flight before it starts a new one.
     */
    private var searchJob: Job? = null

    /**
     * Maps each type number to its label and underline, so updateTabVisuals can restyle all tabs
     * without searching the layout.
     */
    private val tabViews = mutableMapOf<Int, Pair<TextView, View>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plaza_search)
        // 状态栏背景色 + 深色状态栏图标
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.card)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        etSearch = findViewById(R.id.etPlazaSearch)
        llSearchTabs = findViewById(R.id.llSearchTabs)
        svSearchHome = findViewById(R.id.svSearchHome)
        rvResults = findViewById(R.id.rvSearchResults)
        llState = findViewById(R.id.llSearchState)
        pbLoading = findViewById(R.id.pbSearchLoading)
        tvState = findViewById(R.id.tvSearchState)
        flexHot = findViewById(R.id.flexHot)
        flexHistory = findViewById(R.id.flexHistory)
        tvHistoryTitle = findViewById(R.id.tvHistoryTitle)

        findViewById<ImageButton>(R.id.btnSearchBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvSearchGo).setOnClickListener { goSearch() }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { goSearch(); true } else false
        }

        buildTabs()

        // The adapter gets the same results instance that doSearch changes.
        adapter = PlazaCardsAdapter(results, { onItemClick(it) })
        val lm = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvResults.layoutManager = lm
        rvResults.adapter = adapter
        rvResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only scrolling down can trigger paging, and only when no request is running and
                // more pages may exist.
                if (dy <= 0 || loading || noMore) return
                // There is one position for each of the two columns; the larger one is the item
                // furthest down. If the array is empty, the listener does nothing.
                val last = lm.findLastVisibleItemPositions(null).maxOrNull() ?: return
                // Loads ahead within the last three items. With 20 results, seeing position 17 (17
                // >= 20 - 3) fetches the next page.
                if (last >= results.size - 3) doSearch(false)
            }
        })

        loadSearchHome()
        // 进页自动拉起键盘
        etSearch.postDelayed({
            etSearch.requestFocus()
            (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    // ── tab（直播 / 商品 / 短视频）──────────────────────────
    private fun buildTabs() {
        // Clearing both the views and the map lets buildTabs run again without duplicate tabs.
        llSearchTabs.removeAllViews()
        tabViews.clear()
        // The order of this list is the order of the tabs from left to right. The numbers match
        // the values searchType uses.
        listOf(1 to "直播", 2 to "商品", 3 to "短视频").forEach { (type, label) ->
            val col = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT).apply { marginEnd = dp(22) }
                isClickable = true
            }
            // A vertical LinearLayout gives a child MATCH_PARENT width by default, which in the
            // WRAP_CONTENT column would cut the label to the underline's width.
            val tx = TextView(this).apply {
                text = label; textSize = 15f; includeFontPadding = false
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            }
            val bar = View(this).apply {
                layoutParams = LinearLayout.LayoutParams(dp(22), dp(3)).apply { topMargin = dp(6) }
                setBackgroundColor(ContextCompat.getColor(this@PlazaSearchActivity, R.color.brand))
            }
            col.addView(tx); col.addView(bar)
            col.setOnClickListener {
                // Tapping the tab that is already selected does nothing. Before any keyword has
                // been submitted, a tab change only updates the visuals.
                if (searchType != type) {
                    searchType = type
                    updateTabVisuals()
                    if (hasSearched && searchedWord.isNotBlank()) doSearch(true)
                }
            }
            llSearchTabs.addView(col)
            tabViews[type] = tx to bar
        }
        // Applies the starting selection, type 1, once all columns exist.
        updateTabVisuals()
    }

    private fun updateTabVisuals() {
        tabViews.forEach { (type, pair) ->
            val (tx, bar) = pair
            val sel = type == searchType
            tx.setTextColor(ContextCompat.getColor(this,
                if (sel) R.color.text_main else R.color.text_sub))
            tx.setTypeface(null, if (sel) Typeface.BOLD else Typeface.NORMAL)
            // Only the selected tab's underline takes up space; the others are GONE.
            bar.visibility = if (sel) View.VISIBLE else View.GONE
        }
    }

    // ── 搜索主页：热门推荐 + 搜索历史记录 ─────────────────────
    private fun loadSearchHome() {
        // The two lists are fetched one after the other. Hot words are drawn before the history
        // request starts.
        lifecycleScope.launch {
            val hot = withContext(Dispatchers.IO) {
                // Any thrown error or missing body becomes an empty list, so a failure just leaves
                // the chip area empty.
                runCatching { api.anchorPlazaSearchHot(HashMap()).body()?.data?.words ?: emptyList() }
                    .getOrDefault(emptyList())
            }
            renderChips(flexHot, hot)
            val history = withContext(Dispatchers.IO) {
                runCatching { api.anchorPlazaSearchHistory(HashMap()).body()?.data?.words ?: emptyList() }
                    .getOrDefault(emptyList())
            }
            // The history heading is hidden when there are no history words.
            tvHistoryTitle.visibility = if (history.isNotEmpty()) View.VISIBLE else View.GONE
            renderChips(flexHistory, history)
        }
    }

    private fun renderChips(container: FlexboxLayout, words: List<String>) {
        container.removeAllViews()
        // At most 20 chips are drawn per container; extra words are ignored.
        words.take(20).forEach { w ->
            val tv = TextView(this).apply {
                text = w
                textSize = 13f
                maxLines = 1
                setPadding(dp(14), dp(7), dp(14), dp(7))
                setBackgroundResource(R.drawable.bg_field)
                setTextColor(ContextCompat.getColor(this@PlazaSearchActivity, R.color.text_sub))
                layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT).apply { setMargins(0, 0, dp(8), dp(8)) }
                isClickable = true
                setOnClickListener {
                    etSearch.setText(w)
                    // Moves the cursor to the end of the inserted word before the search runs.
                    etSearch.setSelection(w.length)
                    goSearch()
                }
            }
            container.addView(tv)
        }
    }

    private fun goSearch() {
        // Surrounding spaces are trimmed, so a keyword of only spaces gets the prompt toast and no
        // request.
        val w = etSearch.text?.toString()?.trim().orEmpty()
        if (w.isBlank()) {
            ToastUtils.showToast(this, "请输入搜索关键词")
            return
        }
        searchedWord = w
        hasSearched = true
        doSearch(true)
    }

    private fun doSearch(reset: Boolean) {
        // While a request is in flight a next-page call returns here, while a reset from a tab change
        // or a new search cancels it, so only one page is ever loading.
        if (loading && !reset) return
        // Set before the coroutine starts, so a scroll event arriving during the request is turned
        // away.
        loading = true
        // A reset clears the grid at once, so results from the old word or type never stay
        // visible.
        if (reset) { searchJob?.cancel(); page = 1; noMore = false; results.clear(); adapter.notifyDataSetChanged() }
        svSearchHome.visibility = View.GONE
        llSearchTabs.visibility = View.VISIBLE
        rvResults.visibility = View.VISIBLE
        // The loading text appears only while the grid is empty. Later pages load without hiding
        // the cards already shown.
        if (results.isEmpty()) showState("搜索中…", true)
        // Word and type are copied now, so later edits or tab taps don't change this request or
        // its log line.
        val word = searchedWord
        val type = searchType
        searchJob = lifecycleScope.launch {
            val r = withContext(Dispatchers.IO) {
                runCatching {
                    val resp = api.anchorPlazaSearch(hashMapOf<String, Any?>(
                        "word" to word, "searchType" to type, "page" to page))
                    val body = resp.body()
                    // A response counts as success only when HTTP succeeded, a body exists and its
                    // code is 10000. Otherwise the thrown message becomes the server's msg, or
                    // "HTTP <status>" if there is no body.
                    if (resp.isSuccessful && body != null && body.code == 10000) {
                        // A successful response with null data is handled like a
                        // default-constructed AnchorPlazaData.
                        body.data ?: AnchorPlazaData()
                    } else {
                        throw IllegalStateException(body?.msg ?: "HTTP ${resp.code()}")
                    }
                }
            }
            // Cleared before either branch runs, so success and failure both allow the next
            // request.
            loading = false
            r.onSuccess { data ->
                if (page == 1) results.clear()
                results.addAll(data.list)
                // An empty page ends paging. The "no more" toast is shown only after page 1; an
                // empty first page shows the empty-state text instead.
                if (data.list.isEmpty()) {
                    if (page > 1) ToastUtils.showToast(this@PlazaSearchActivity, "没有更多了")
                    noMore = true
                }
                // Incremented even after an empty page. If page 1 returns items, page becomes 2
                // and the next scroll asks for page 2.
                page++
                adapter.notifyDataSetChanged()
                if (results.isEmpty()) {
                    // Type 2 searches get a goods-specific empty message; other types get a
                    // general one.
                    showState(if (type == 2) "没有找到相关商品" else "没有找到相关内容", false)
                } else {
                    hideState()
                }
            }.onFailure { e ->
                FileLogger.w("PlazaSearch",
                    "搜索失败(word=$word, type=$type): ${e.message}")
                val msg = e.message ?: ""
                // With nothing on screen, the error appears in the state area, and a message
                // containing the re-login phrase becomes a login prompt. If results are already
                // showing, a toast reports the failure instead.
                if (results.isEmpty()) {
                    showState(
                        if (msg.contains("重新登录")) "请重新登录后再搜索"
                        else "搜索失败，请稍后重试", false)
                } else {
                    ToastUtils.showToast(this@PlazaSearchActivity,
                        "加载失败：${msg.ifBlank { "请稍后重试" }}")
                }
            }
        }
    }

    private fun onItemClick(item: AnchorPlazaItem) {
        if (item.mediaType == 2 && item.playUrl.isNotBlank()) {
            // The card's position in results becomes the feed's starting item. If no id matches,
            // -1 is clamped to 0.
            val start = results.indexOfFirst { it.id == item.id }.coerceAtLeast(0)
            ShortVideoFeedActivity.start(this, results, start)
        } else {
            ToastUtils.showToast(this,
                if (searchType == 2) "商品详情后续版本接入" else "直播间观看将在后续版本接入")
        }
    }

    /**
     * The loading parameter hides the field of the same name here and only controls the spinner.
     */
    private fun showState(text: String, loading: Boolean) {
        llState.visibility = View.VISIBLE
        pbLoading.visibility = if (loading) View.VISIBLE else View.GONE
        tvState.text = text
    }

    private fun hideState() {
        llState.visibility = View.GONE
    }

    /**
     * Converts dp to pixels and truncates. At density 3, dp(22) gives 66 px; at 1.5, dp(3) gives 4
     * px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    companion object {
        // Starts a new search screen with no extras; it always opens on the hot/history home view.
        fun start(context: Context) {
            context.startActivity(Intent(context, PlazaSearchActivity::class.java))
        }
    }
}
