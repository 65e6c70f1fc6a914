/*
 * Shows gift orders in three tabs: received and sent lists, each either paged item by item or
 * grouped per gift, plus a monthly analytics view. Every request is enqueued through giftApi, and
 * all three loaders share the `loading` flag and the `loadGeneration` counter. Each call captures
 * the generation, and a callback whose copy no longer matches returns before touching any state.
 * refresh() bumps the generation, clears both adapters and the paging state, then picks loadStats,
 * loadPage or loadAnalytics from isAnalyticsTab and groupByGift. The last analytics response is
 * kept in analyticsData, so the top-gifter sort toggle can rebind without a new request.
 */
package com.quasatro.youbo.ui.gift

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.load
import coil.transform.CircleCropTransformation
import com.google.android.material.tabs.TabLayout
import com.quasatro.youbo.R
import com.quasatro.youbo.api.GiftApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.GiftOrderAnalyticsData
import com.quasatro.youbo.network.GiftOrderData
import com.quasatro.youbo.network.GiftOrderListData
import com.quasatro.youbo.network.GiftOrderStatsData
import com.quasatro.youbo.ui.view.GiftLineChartView
import com.quasatro.youbo.ui.view.GiftPieChartView
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GiftOrdersActivity : AppCompatActivity() {
    companion object {
        /**
         * Passed as the direction argument to getGiftOrderStats and getGiftOrderList; the adapters
         * learn the sent case by comparing `direction` with DIRECTION_SENT.
         */
        const val DIRECTION_RECEIVED = "received"
        const val DIRECTION_SENT = "sent"

        fun start(context: Context) {
            context.startActivity(Intent(context, GiftOrdersActivity::class.java))
        }
    }

    /**
     * Lazy, so the Retrofit service is created on the first request, which is the refresh() at the
     * end of onCreate.
     */
    private val giftApi by lazy { RetrofitClient.getInstance().create(GiftApi::class.java) }
    /**
     * The lambdas read `direction` each time they are invoked rather than capturing its value, so
     * the adapters follow tab switches without being rebuilt.
     */
    private val listAdapter = GiftOrderAdapter(
        isSentProvider = { direction == DIRECTION_SENT },
        onClick = { openDetail(it) }
    )
    private val statsAdapter = GiftOrderStatsAdapter(
        isSentProvider = { direction == DIRECTION_SENT }
    )
    private lateinit var recyclerView: RecyclerView
    private lateinit var analyticsScroll: View
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var emptyView: TextView
    private lateinit var btnViewMode: TextView
    private var direction = DIRECTION_RECEIVED
    private var groupByGift = false
    private var isAnalyticsTab = false
    /**
     * Next page number for incremental loads: loadPage sets it to 2 after a reset and to
     * requestPage + 1 after an append.
     */
    private var page = 1
    /**
     * Becomes false once a page returns fewer than pageSize items, which stops scroll-triggered
     * loads until the next refresh().
     */
    private var hasMore = true
    private var loading = false
    /**
     * Incremented by refresh() and by selecting the analytics tab; a callback holding an older
     * value drops its result.
     */
    private var loadGeneration = 0
    /**
     * Kept in yyyy-MM form. Comparisons with currentYearMonth() use string order, which matches
     * month order because the year is four digits and the month is zero-padded.
     */
    private var analyticsYearMonth: String = currentYearMonth()
    private val pageSize = 20

    // 统计视图控件
    private var analyticsData: GiftOrderAnalyticsData? = null
    private lateinit var tvAnalyticsTotal: TextView
    private lateinit var tvAnalyticsMonth: TextView
    private lateinit var btnMonthPrev: TextView
    private lateinit var btnMonthNext: TextView
    private lateinit var pieChart: GiftPieChartView
    private lateinit var pieLegend: ViewGroup
    private lateinit var trendChart: GiftLineChartView
    private lateinit var btnTopByCount: TextView
    private lateinit var btnTopByValue: TextView
    private lateinit var topListLayout: ViewGroup
    private lateinit var tvTopEmpty: TextView
    /**
     * Chooses which ranked list from analyticsData bindTopList shows.
     */
    private var topSortByCount = true

    /**
     * The nine largest slices use indices 0 to 8 and the merged 其他 slice uses index 9, so each
     * slice gets its own colour.
     */
    private val pieColors = intArrayOf(
        0xFF5B8FF9.toInt(),
        0xFF61DDAA.toInt(),
        0xFFF6BD16.toInt(),
        0xFF7262FD.toInt(),
        0xFF78D3F8.toInt(),
        0xFFF6903D.toInt(),
        0xFF9661BC.toInt(),
        0xFF008685.toInt(),
        0xFFF08BB4.toInt(),
        0xFF65789B.toInt()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_orders)

        findViewById<Toolbar>(R.id.toolbarGiftOrders).setNavigationOnClickListener { finish() }
        btnViewMode = findViewById(R.id.btnGiftOrdersViewMode)
        btnViewMode.setOnClickListener { toggleViewMode() }

        val tabLayout = findViewById<TabLayout>(R.id.tabGiftOrders)
        swipeRefresh = findViewById(R.id.swipeGiftOrders)
        emptyView = findViewById(R.id.tvGiftOrdersEmpty)
        recyclerView = findViewById(R.id.rvGiftOrders)
        analyticsScroll = findViewById(R.id.scrollGiftAnalytics)

        tvAnalyticsTotal = findViewById(R.id.tvGiftAnalyticsTotal)
        tvAnalyticsMonth = findViewById(R.id.tvGiftAnalyticsMonth)
        btnMonthPrev = findViewById(R.id.btnGiftMonthPrev)
        btnMonthNext = findViewById(R.id.btnGiftMonthNext)
        pieChart = findViewById(R.id.chartGiftPie)
        pieLegend = findViewById(R.id.layoutGiftPieLegend)
        trendChart = findViewById(R.id.chartGiftTrend)
        btnTopByCount = findViewById(R.id.btnTopByCount)
        btnTopByValue = findViewById(R.id.btnTopByValue)
        topListLayout = findViewById(R.id.layoutGiftTopList)
        tvTopEmpty = findViewById(R.id.tvGiftTopEmpty)

        // Going back has no lower limit; each step reloads analytics for the new month.
        btnMonthPrev.setOnClickListener {
            analyticsYearMonth = shiftYearMonth(analyticsYearMonth, -1)
            updateMonthLabel()
            loadAnalytics()
        }
        btnMonthNext.setOnClickListener {
            val next = shiftYearMonth(analyticsYearMonth, 1)
            // Refuses a step past the current month; shiftYearMonth handles the year rollover, so
            // a -12 month plus one becomes the next year's -01.
            if (next > currentYearMonth()) return@setOnClickListener
            analyticsYearMonth = next
            updateMonthLabel()
            loadAnalytics()
        }
        updateMonthLabel()

        // Only acts when the selection changes, and bindTopList reuses the cached analyticsData,
        // so no request is made.
        btnTopByCount.setOnClickListener {
            if (!topSortByCount) {
                topSortByCount = true
                updateTopSortButtons()
                bindTopList()
            }
        }
        btnTopByValue.setOnClickListener {
            if (topSortByCount) {
                topSortByCount = false
                updateTopSortButtons()
                bindTopList()
            }
        }

        tabLayout.addTab(tabLayout.newTab().setText("收到的礼物"))
        tabLayout.addTab(tabLayout.newTab().setText("送出的礼物"))
        tabLayout.addTab(tabLayout.newTab().setText("统计"))
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab does not reach it; the refresh() at the end of onCreate does the first load.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 2 is analytics. Bumping the generation and clearing `loading` discards
                // any list or stats request still in flight, which would otherwise make
                // loadAnalytics return early.
                if (tab?.position == 2) {
                    isAnalyticsTab = true
                    btnViewMode.visibility = View.GONE
                    showAnalyticsMode()
                    loadGeneration++
                    loading = false
                    loadAnalytics()
                    return
                }
                isAnalyticsTab = false
                // Position 0 maps to received and 1 to sent. groupByGift survives tab switches, so
                // refresh() reloads in whichever view mode was last chosen.
                direction = if (tab?.position == 1) DIRECTION_SENT else DIRECTION_RECEIVED
                btnViewMode.visibility = View.VISIBLE
                showListMode()
                refresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        applyListMode()

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (isAnalyticsTab) return
                if (groupByGift) return
                // Only downward scrolls page, and only while no request runs and the last page was
                // full.
                if (dy <= 0 || loading || !hasMore) return
                val manager = rv.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = manager.findLastVisibleItemPosition()
                // Prefetch threshold: with 20 rows loaded, the next page is requested once
                // position 17 (itemCount - 3) is visible. Grouped mode returned above because
                // loadStats fetches its whole list in one request.
                if (lastVisible >= listAdapter.itemCount - 3) {
                    loadPage(reset = false)
                }
            }
        })

        swipeRefresh.setOnRefreshListener {
            if (isAnalyticsTab) loadAnalytics() else refresh()
        }
        refresh()
    }

    /**
     * The empty label belongs to the list modes only; showListMode leaves it alone because the
     * following refresh() calls updateEmpty.
     */
    private fun showAnalyticsMode() {
        recyclerView.visibility = View.GONE
        analyticsScroll.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    private fun showListMode() {
        analyticsScroll.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    private fun toggleViewMode() {
        if (isAnalyticsTab) return
        groupByGift = !groupByGift
        // The label reads 明细 while grouped and 视图 otherwise.
        btnViewMode.text = if (groupByGift) "明细" else "视图"
        // The adapter is swapped before refresh() clears both adapters, so the newly shown adapter
        // is empty while its request runs.
        if (groupByGift) applyStatsMode() else applyListMode()
        refresh()
    }

    private fun applyListMode() {
        recyclerView.adapter = listAdapter
    }

    private fun applyStatsMode() {
        recyclerView.adapter = statsAdapter
    }

    /**
     * Bumping the generation and clearing `loading` lets the new request start even while an old
     * one is in flight; the old callback later sees a mismatched generation and returns. Both
     * adapters are cleared so a later mode switch never shows data from the previous direction.
     */
    private fun refresh() {
        loadGeneration++
        loading = false
        if (isAnalyticsTab) {
            loadAnalytics()
            return
        }
        page = 1
        hasMore = true
        listAdapter.submit(emptyList())
        statsAdapter.submit(emptyList())
        updateEmpty()
        if (groupByGift) loadStats() else loadPage(reset = true)
    }

    private fun loadAnalytics() {
        // One `loading` flag covers analytics, stats and list requests. Any load started while
        // another is in flight returns without requesting; a tab, direction or view-mode switch
        // first discards the in-flight request.
        if (loading) return
        loading = true
        swipeRefresh.isRefreshing = true
        val generation = loadGeneration
        giftApi.getGiftOrderAnalytics(analyticsYearMonth)
            .enqueue(object : Callback<BaseResponse<GiftOrderAnalyticsData>> {
                override fun onResponse(
                    call: Call<BaseResponse<GiftOrderAnalyticsData>>,
                    response: Response<BaseResponse<GiftOrderAnalyticsData>>
                ) {
                    // Drops the response if the tab was left or a refresh ran since this request
                    // started.
                    if (generation != loadGeneration) return
                    loading = false
                    swipeRefresh.isRefreshing = false
                    val body = response.body()
                    val data = body?.data
                    // Missing data also counts as failure; the previous charts and analyticsData
                    // stay as they were.
                    if (!response.isSuccessful || body == null || body.code != 10000 || data == null) {
                        ToastUtils.showToast(this@GiftOrdersActivity, body?.msg ?: "统计加载失败")
                        return
                    }
                    analyticsData = data
                    // A non-blank month from the server replaces the requested one, so labels and
                    // the next-month limit follow the data actually returned.
                    if (data.yearMonth.isNotBlank()) {
                        analyticsYearMonth = data.yearMonth
                    }
                    bindAnalytics(data)
                }

                override fun onFailure(call: Call<BaseResponse<GiftOrderAnalyticsData>>, t: Throwable) {
                    if (generation != loadGeneration) return
                    loading = false
                    swipeRefresh.isRefreshing = false
                    ToastUtils.showToast(this@GiftOrdersActivity, t.message ?: "统计加载失败")
                }
            })
    }

    private fun bindAnalytics(data: GiftOrderAnalyticsData) {
        // The server's label is preferred; otherwise the month is formatted locally.
        updateMonthLabel(data.yearMonthLabel.ifBlank { formatYearMonthLabel(analyticsYearMonth) })

        val totalText = buildString {
            append(formatYearMonthLabel(analyticsYearMonth))
            append("合计收到礼物价值：")
            append(DkBeanAmount.formatWithUnit(data.totalReceivedPrice))
        }
        tvAnalyticsTotal.text = totalText

        // 饼图 + 图例
        val sortedPie = data.pie.sortedByDescending { it.totalPrice }
        // Gifts are sorted by descending price. The nine largest get their own slice and legend
        // row, and the rest are summed into one 其他 slice. With 12 gifts, entries 10 to 12 are
        // merged. With 9 or fewer, otherPrice is 0 and no 其他 slice is added.
        val topSlices = sortedPie.take(9)
        val otherPrice = sortedPie.drop(9).sumOf { it.totalPrice }
        val slices = mutableListOf<GiftPieChartView.Slice>()
        // Cleared first so rebinding after a month change doesn't stack legend rows.
        pieLegend.removeAllViews()
        topSlices.forEachIndexed { index, item ->
            val color = pieColors[index % pieColors.size]
            slices.add(
                GiftPieChartView.Slice(
                    value = item.totalPrice,
                    color = color,
                    label = item.giftName
                )
            )
            // The blank-name fallback applies only to the legend; the slice keeps the name as
            // given.
            addPieLegendRow(item.giftName.ifBlank { "礼物" }, item.count, item.totalPrice, color)
        }
        // A tail whose prices sum to 0 adds neither a slice nor a legend row, so its counts are
        // not shown.
        if (otherPrice > 0) {
            val color = pieColors[9 % pieColors.size]
            slices.add(
                GiftPieChartView.Slice(
                    value = otherPrice,
                    color = color,
                    label = "其他"
                )
            )
            addPieLegendRow("其他", sortedPie.drop(9).sumOf { it.count }, otherPrice, color)
        }
        pieChart.setSlices(slices)

        // 趋势折线
        trendChart.setPoints(
            data.monthlyTrend.map {
                // A blank point label falls back to that point's yearMonth.
                GiftLineChartView.Point(
                    x = it.label.ifBlank { it.yearMonth },
                    y = it.count
                )
            }
        )

        updateTopSortButtons()
        bindTopList()

        // 下月不可选当前月之后
        btnMonthNext.isEnabled = analyticsYearMonth < currentYearMonth()
        // A disabled button is also dimmed to 35% opacity.
        btnMonthNext.alpha = if (btnMonthNext.isEnabled) 1f else 0.35f
    }

    /**
     * With no argument, the label is formatted from analyticsYearMonth.
     */
    private fun updateMonthLabel(custom: String? = null) {
        tvAnalyticsMonth.text = custom ?: formatYearMonthLabel(analyticsYearMonth)
    }

    /**
     * Locale.US keeps the digits ASCII, so the string compares consistently with
     * analyticsYearMonth. The month comes from the device's default time zone.
     */
    private fun currentYearMonth(): String {
        return java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US)
            .format(java.util.Date())
    }

    /**
     * A string that doesn't split into two parts shifts from the current month. An unparsable year
     * keeps the current year, and an unparsable month becomes January. Moving back one month from
     * -01 gives the previous year's -12, because Calendar.add carries into YEAR.
     */
    private fun shiftYearMonth(ym: String, deltaMonths: Int): String {
        val cal = java.util.Calendar.getInstance()
        val parts = ym.split("-")
        if (parts.size == 2) {
            cal.set(java.util.Calendar.YEAR, parts[0].toIntOrNull() ?: cal.get(java.util.Calendar.YEAR))
            cal.set(java.util.Calendar.MONTH, (parts[1].toIntOrNull() ?: 1) - 1)
            // The day is pinned to 1 because the Calendar starts at today. Otherwise a 31st set
            // into a 30-day month would roll over into the following month.
            cal.set(java.util.Calendar.DAY_OF_MONTH, 1)
        }
        cal.add(java.util.Calendar.MONTH, deltaMonths)
        return java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(cal.time)
    }

    private fun formatYearMonthLabel(ym: String): String {
        val parts = ym.split("-")
        if (parts.size == 2) {
            val y = parts[0]
            // Parsing the month drops its leading zero, so Y-03 becomes Y年3月; malformed input is
            // returned unchanged.
            val m = parts[1].toIntOrNull() ?: return ym
            return "${y}年${m}月"
        }
        return ym
    }

    /**
     * The text size is in sp, as setTextSize's default unit is, while the padding values are raw
     * pixels.
     */
    private fun addPieLegendRow(name: String, count: Long, totalPrice: Long, color: Int) {
        val tv = TextView(this).apply {
            text = "● $name · ${count}件 · ${DkBeanAmount.formatWithUnit(totalPrice)}"
            setTextColor(color)
            textSize = 12f
            setPadding(0, 4, 0, 4)
        }
        pieLegend.addView(tv)
    }

    /**
     * The selected button gets the highlight drawable and white text, and the other has its
     * background removed, so exactly one button appears active.
     */
    private fun updateTopSortButtons() {
        if (topSortByCount) {
            btnTopByCount.setBackgroundResource(R.drawable.bg_gift_top_sort_selected)
            btnTopByCount.setTextColor(0xFFFFFFFF.toInt())
            btnTopByValue.background = null
            btnTopByValue.setTextColor(0xFF666666.toInt())
        } else {
            btnTopByValue.setBackgroundResource(R.drawable.bg_gift_top_sort_selected)
            btnTopByValue.setTextColor(0xFFFFFFFF.toInt())
            btnTopByCount.background = null
            btnTopByCount.setTextColor(0xFF666666.toInt())
        }
    }

    /**
     * Before any analytics load, analyticsData is null, both lists read as empty, and the empty
     * label shows. Rows are rebuilt from scratch on every call, and the rank is the list position
     * plus one.
     */
    private fun bindTopList() {
        val list = if (topSortByCount) {
            analyticsData?.topGiftersByCount.orEmpty()
        } else {
            analyticsData?.topGiftersByValue.orEmpty()
        }
        topListLayout.removeAllViews()
        if (list.isEmpty()) {
            tvTopEmpty.visibility = View.VISIBLE
            return
        }
        tvTopEmpty.visibility = View.GONE
        val inflater = LayoutInflater.from(this)
        list.forEachIndexed { index, item ->
            val row = inflater.inflate(R.layout.item_gift_top_gifter, topListLayout, false)
            row.findViewById<TextView>(R.id.tvGiftTopRank).text = (index + 1).toString()
            row.findViewById<TextView>(R.id.tvGiftTopName).text =
                item.senderName.ifBlank { item.senderAccount }
            row.findViewById<TextView>(R.id.tvGiftTopSub).text =
                "${item.count} 件 · ${DkBeanAmount.formatWithUnit(item.totalPrice)}"
            val avatar = row.findViewById<ImageView>(R.id.ivGiftTopAvatar)
            // The placeholder doubles as the error image, so a failed load looks the same as a
            // missing URL. The else branch sets it explicitly because the row is freshly inflated.
            if (item.senderFaceUrl.isNotBlank()) {
                avatar.load(item.senderFaceUrl) {
                    transformations(CircleCropTransformation())
                    placeholder(R.drawable.bg_avatar_placeholder)
                    error(R.drawable.bg_avatar_placeholder)
                }
            } else {
                avatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }
            topListLayout.addView(row)
        }
    }

    /**
     * Fetches the per-gift grouping for the current direction in one response, so grouped mode has
     * no paging.
     */
    private fun loadStats() {
        if (loading) return
        loading = true
        swipeRefresh.isRefreshing = true
        val generation = loadGeneration
        giftApi.getGiftOrderStats(direction).enqueue(object : Callback<BaseResponse<GiftOrderStatsData>> {
            override fun onResponse(
                call: Call<BaseResponse<GiftOrderStatsData>>,
                response: Response<BaseResponse<GiftOrderStatsData>>
            ) {
                if (generation != loadGeneration) return
                loading = false
                swipeRefresh.isRefreshing = false
                val body = response.body()
                // A code other than 10000 counts as failure, and the grouped list is emptied.
                if (!response.isSuccessful || body == null || body.code != 10000) {
                    ToastUtils.showToast(this@GiftOrdersActivity, body?.msg ?: "礼物统计加载失败")
                    statsAdapter.submit(emptyList())
                    updateEmpty()
                    return
                }
                // A success with null data shows an empty list.
                statsAdapter.submit(body.data?.list ?: emptyList())
                updateEmpty()
            }

            override fun onFailure(call: Call<BaseResponse<GiftOrderStatsData>>, t: Throwable) {
                if (generation != loadGeneration) return
                loading = false
                swipeRefresh.isRefreshing = false
                ToastUtils.showToast(this@GiftOrdersActivity, t.message ?: "礼物统计加载失败")
                // Existing rows are kept on a network failure; after a refresh() they are already
                // empty.
                updateEmpty()
            }
        })
    }

    private fun loadPage(reset: Boolean) {
        if (loading) return
        if (!reset && !hasMore) return
        loading = true
        // The spinner shows only for reset loads; appending pages shows none.
        swipeRefresh.isRefreshing = reset
        // A reset always asks for page 1, whatever `page` holds.
        val requestPage = if (reset) 1 else page
        val generation = loadGeneration
        giftApi.getGiftOrderList(direction, requestPage, pageSize)
            .enqueue(object : Callback<BaseResponse<GiftOrderListData>> {
                override fun onResponse(
                    call: Call<BaseResponse<GiftOrderListData>>,
                    response: Response<BaseResponse<GiftOrderListData>>
                ) {
                    if (generation != loadGeneration) return
                    loading = false
                    swipeRefresh.isRefreshing = false
                    val body = response.body()
                    // A missing body or list is treated as zero items, so the empty label can
                    // appear.
                    val items = body?.data?.list.orEmpty()
                    if (reset) {
                        listAdapter.submit(items)
                        page = 2
                    } else {
                        listAdapter.append(items)
                        page = requestPage + 1
                    }
                    // A short page ends paging: 20 items keep hasMore true, while 7 set it false.
                    // An exactly full last page leads to one more request, which returns 0 items.
                    hasMore = items.size >= pageSize
                    updateEmpty()
                }

                // `page` and hasMore are left unchanged, so the next qualifying scroll asks for
                // the same page again.
                override fun onFailure(call: Call<BaseResponse<GiftOrderListData>>, t: Throwable) {
                    if (generation != loadGeneration) return
                    loading = false
                    swipeRefresh.isRefreshing = false
                    updateEmpty()
                }
            })
    }

    private fun updateEmpty() {
        if (isAnalyticsTab) {
            emptyView.visibility = View.GONE
            return
        }
        // Checks the adapter of the current view mode; the text below is chosen from mode and
        // direction even while the label is hidden.
        val empty = if (groupByGift) statsAdapter.itemCount == 0 else listAdapter.itemCount == 0
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        emptyView.text = when {
            groupByGift && direction == DIRECTION_SENT -> "暂无送出的礼物统计"
            groupByGift -> "暂无收到的礼物统计"
            direction == DIRECTION_SENT -> "暂无送出的礼物"
            else -> "暂无收到的礼物"
        }
    }

    private fun openDetail(order: GiftOrderData) {
        // The tapped order is passed to GiftDetailActivity through its intentFromOrder factory.
        startActivity(GiftDetailActivity.intentFromOrder(this, order))
    }
}
