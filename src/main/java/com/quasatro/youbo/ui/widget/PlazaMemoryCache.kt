/*
 * Keeps plaza live lists by key, circle lists by tag id, and the circle tag list in memory for the
 * life of the process. Each entry carries its write time, which callers pass to isStale. Writers
 * copy and cap the incoming lists, so the stored snapshots do not share the caller's list. The two
 * maps are guarded by locking on the map itself, while the tag pair is a single reference that is
 * replaced whole. The warmup flags are only stored here; nothing in this object reads or changes
 * them.
 */
package com.quasatro.youbo.ui.widget

import com.quasatro.youbo.network.AnchorPlazaCursor
import com.quasatro.youbo.network.AnchorPlazaItem
import com.quasatro.youbo.network.CircleItem
import com.quasatro.youbo.network.CircleTag

/**
 * 广场页（主播 + 广场）进程内数据缓存，用于快速渲染。
 *
 * 设计边界：
 *  - 不持久化；
 *  - 每份快照最多保留 MAX_ITEMS 条，标签最多 MAX_TAGS 个。
 */
object PlazaMemoryCache {

    /** 缓存新鲜度阈值：超过此时长视为"旧"。 */
    const val STALE_MS = 5 * 60 * 1000L

    private const val MAX_ITEMS = 60 // 每份快照最多缓存条数
    private const val MAX_TAGS = 30

    /**
     * page, cursor and noMore are kept with the items so a caller can resume paging from where the
     * cached list ended.
     */
    class LiveSnapshot(
        val items: List<AnchorPlazaItem>,
        val page: Int,
        val cursor: AnchorPlazaCursor,
        val noMore: Boolean,
        val at: Long
    )

    class CircleSnapshot(
        val items: List<CircleItem>,
        val page: Int,
        val noMore: Boolean,
        val at: Long
    )

    /** liveKey -> 快照；广场 key 含坐标。 */
    private val liveMap = HashMap<String, LiveSnapshot>()

    /** tagId -> 快照。 */
    private val circleMap = HashMap<Int, CircleSnapshot>()

    /** 圈子标签及写入时间。 */
    private var circleTags: Pair<List<CircleTag>, Long>? = null

    /** 预热协调状态。 */
    @Volatile var warmupRunning = false
    @Volatile var warmupDone = false

    /** 生成广场缓存key。lng/lat 为空时退化为纯 tab。 */
    fun liveKey(tab: String, lng: Double? = null, lat: Double? = null): String =
        if (lng != null && lat != null) String.format("$tab:%.2f,%.2f", lng, lat) else tab

    /**
     * Keys match exactly. liveKey formats coordinates to two decimals, so lng 116.404 and lat
     * 39.917 give "tab:116.40,39.92", and nearby positions share one entry.
     */
    fun live(key: String): LiveSnapshot? = synchronized(liveMap) { liveMap[key] }

    fun putLive(
        key: String,
        items: List<AnchorPlazaItem>,
        page: Int,
        cursor: AnchorPlazaCursor,
        noMore: Boolean
    ) {
        // subList followed by toList keeps the first 60 items as an independent copy. A list of 80
        // items stores 60.
        val snapshot = LiveSnapshot(
            items = if (items.size > MAX_ITEMS) items.subList(0, MAX_ITEMS).toList() else items.toList(),
            page = page, cursor = cursor, noMore = noMore,
            at = System.currentTimeMillis()
        )
        // Only the map write is locked. The snapshot is built outside the lock because it touches
        // no shared state.
        synchronized(liveMap) { liveMap[key] = snapshot }
    }

    fun circle(tagId: Int): CircleSnapshot? = synchronized(circleMap) { circleMap[tagId] }

    fun putCircle(tagId: Int, items: List<CircleItem>, page: Int, noMore: Boolean) {
        val snapshot = CircleSnapshot(
            items = if (items.size > MAX_ITEMS) items.subList(0, MAX_ITEMS).toList() else items.toList(),
            page = page, noMore = noMore, at = System.currentTimeMillis()
        )
        synchronized(circleMap) { circleMap[tagId] = snapshot }
    }

    /**
     * Read without a lock, and it returns null until putTags has run once.
     */
    fun tags(): List<CircleTag>? = circleTags?.first

    fun putTags(tags: List<CircleTag>) {
        circleTags = (if (tags.size > MAX_TAGS) tags.subList(0, MAX_TAGS).toList() else tags.toList()) to System.currentTimeMillis()
    }

    /**
     * The check is strictly greater than. An entry written at time t is still fresh at t+300000 ms
     * and becomes stale at t+300001.
     */
    fun isStale(at: Long): Boolean = System.currentTimeMillis() - at > STALE_MS
}
