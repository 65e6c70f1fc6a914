/*
 * Counts tab clicks and page visits per category, per day (formatted in the device time zone) and
 * per key, in one JSON string kept in SharedPreferences, then uploads them in batches. Every
 * read-modify-write of that JSON runs under lock, so record calls from any thread and the cleanup
 * after an upload do not lose each other's updates. flushAll queues doFlush on a single-thread
 * executor. doFlush snapshots the cache, flattens each category into statDate/key/count rows and
 * posts them with the user's token through an asynchronous OkHttp call. Only a response whose JSON
 * code equals CODE_SUCCESS subtracts the snapshot from the cache; other outcomes leave the counts
 * for a later flush.
 */
package com.quasatro.youbo.utils

import android.content.Context
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * 用户访问统计管理器
 *
 * 在本地统计发现页签点击、IM 会话页签点击、关键页面访问次数，
 * 并批量上报到服务器。
 *
 * 缓存格式（SharedPreferences 中存储的 JSON）：
 * {
 *   "exploreTabs": { "yyyy-MM-dd": { "<key>": count } },
 *   "imTabs":      { "yyyy-MM-dd": { "<key>": count } },
 *   "pageVisits":  { "yyyy-MM-dd": { "<key>": count } }
 * }
 */
class VisitStatsManager private constructor(private val context: Context) {

    private val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * A single thread runs queued flushes one after another, off the caller's thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val lock = Any()

    /** True while an upload awaits its response; set and checked on the executor thread. */
    @Volatile
    private var uploading = false

    /**
     * A new SimpleDateFormat on each call avoids sharing that non-thread-safe class between
     * threads.
     */
    private fun today(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    // ────────────────────── 缓存 IO ──────────────────────

    private fun loadCache(): JSONObject {
        val raw = prefs.getString(KEY_CACHE, null) ?: return emptyCache()
        // Unparsable JSON is treated as an empty cache, so the next save overwrites the stored
        // string and its old counts are lost.
        return try { JSONObject(raw) } catch (_: Exception) { emptyCache() }
    }

    private fun emptyCache(): JSONObject = JSONObject().apply {
        put("exploreTabs", JSONObject())
        put("imTabs", JSONObject())
        put("pageVisits", JSONObject())
    }

    private fun saveCache(cache: JSONObject) {
        // apply writes to disk later but updates the in-memory value at once, so the next
        // loadCache under the lock sees this change.
        prefs.edit().putString(KEY_CACHE, cache.toString()).apply()
    }

    // ────────────────────── 核心记录 ──────────────────────

    private fun increment(category: String, key: String) {
        synchronized(lock) {
            val cache = loadCache()
            val catObj = cache.optJSONObject(category) ?: JSONObject().also { cache.put(category, it) }
            val dayObj = catObj.optJSONObject(today()) ?: JSONObject().also { catObj.put(today(), it) }
            // A missing key reads as 0, so the first click of a day stores 1 and a second click on
            // the same key makes 2.
            dayObj.put(key, dayObj.optLong(key, 0L) + 1)
            saveCache(cache)
        }
    }

    /** 记录发现页签点击 */
    fun recordExploreTab(tabKey: String) = increment("exploreTabs", tabKey)

    /** 记录 IM 会话页签点击 */
    fun recordIMTab(tabKey: String) = increment("imTabs", tabKey)

    /** 记录关键页面访问 */
    fun recordPageVisit(pageKey: String) = increment("pageVisits", pageKey)

    // ────────────────────── 批量上报 ──────────────────────

    /**
     * 将缓存中的统计数据批量上报到服务器，成功后清空快照覆盖的计数。
     * 未登录或无数据时跳过。
     */
    fun flushAll() {
        executor.execute {
            try { doFlush() } catch (e: Exception) {
                FileLogger.e(TAG, "flushAll 异常: ${e.message}")
            }
        }
    }

    private fun doFlush() {
        // One upload at a time; the counts stay cached for a later flush.
        if (uploading) return
        // Only the read is locked; increments made while the request is in flight go to the live
        // cache and survive the later subtraction.
        val cache = synchronized(lock) { loadCache() }

        val exploreArr = toArray(cache.optJSONObject("exploreTabs"))
        val imArr = toArray(cache.optJSONObject("imTabs"))
        val pageArr = toArray(cache.optJSONObject("pageVisits"))

        // With nothing positive to report, no request is sent and uploading stays false.
        if (exploreArr.length() == 0 && imArr.length() == 0 && pageArr.length() == 0) return

        val user = UserManager.getCurrentUser(context)
        val token = user?.token
        // Without a token the counts stay cached and the method returns before uploading is set.
        if (token.isNullOrBlank()) {
            FileLogger.d(TAG, "flushAll 跳过：未登录或 token 为空")
            return
        }

        val body = JSONObject().apply {
            put("exploreTabs", exploreArr)
            put("imTabs", imArr)
            put("pageVisits", pageArr)
        }

        val request = Request.Builder()
            .url((System.getProperty("youbo.baseUrl") ?: "https://test-api.example/xapi/") + PATH)
            .header("Authorization", token)
            .header("Content-Type", "application/json")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()

        val snapshot = cache

        // Set just before enqueue and cleared on failure and, through finally, after any response,
        // so an unsuccessful upload does not block later flushes.
        uploading = true
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                uploading = false
                FileLogger.e(TAG, "flushAll 请求失败: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        val text = it.body?.string().orEmpty()
                        FileLogger.d(TAG, "flushAll 响应 http=${it.code} body=$text")
                        // The HTTP status is not checked: a body that is not JSON, or has no code,
                        // counts as failure and the counts stay cached.
                        val ok = try { JSONObject(text).optInt("code", -1) == CODE_SUCCESS } catch (_: Exception) { false }
                        if (ok) {
                            clearSnapshot(snapshot)
                            FileLogger.d(TAG, "flushAll 上报成功，已清空快照数据")
                        }
                    }
                } finally {
                    uploading = false
                }
            }
        })
    }

    /**
     * 将嵌套 JSONObject（date → key → count）展平为 JSONArray
     */
    private fun toArray(categoryObj: JSONObject?): JSONArray {
        // Rows with a count of zero or less and day entries that are not objects are skipped; a
        // day object {a:2, b:0} yields one row with key a and count 2.
        val arr = JSONArray()
        if (categoryObj == null) return arr
        for (date in categoryObj.keys()) {
            val dayObj = categoryObj.optJSONObject(date) ?: continue
            for (key in dayObj.keys()) {
                val count = dayObj.optLong(key, 0L)
                if (count > 0) {
                    arr.put(JSONObject().apply {
                        put("statDate", date)
                        put("key", key)
                        put("count", count)
                    })
                }
            }
        }
        return arr
    }

    /**
     * 从当前缓存中减去已上报的快照数据（而非清空，避免覆盖上报期间新增的计数）
     */
    private fun clearSnapshot(snapshot: JSONObject) {
        synchronized(lock) {
            val cache = loadCache()
            for (category in listOf("exploreTabs", "imTabs", "pageVisits")) {
                val snapCat = snapshot.optJSONObject(category) ?: continue
                val cacheCat = cache.optJSONObject(category) ?: continue
                for (date in snapCat.keys()) {
                    val snapDay = snapCat.optJSONObject(date) ?: continue
                    val cacheDay = cacheCat.optJSONObject(date) ?: continue
                    for (key in snapDay.keys()) {
                        val snapCount = snapDay.optLong(key, 0L)
                        val currentCount = cacheDay.optLong(key, 0L)
                        // Subtracting instead of deleting keeps clicks that arrived during the
                        // request: cached 5 minus snapshot 3 leaves 2, and a result of 0 or less
                        // removes the key.
                        val remaining = currentCount - snapCount
                        if (remaining <= 0) {
                            cacheDay.remove(key)
                        } else {
                            cacheDay.put(key, remaining)
                        }
                    }
                    // Days left empty are removed, but emptied category objects stay in place.
                    if (cacheDay.length() == 0) cacheCat.remove(date)
                }
            }
            saveCache(cache)
        }
    }

    companion object {
        private const val TAG = "VisitStatsManager"
        private const val PREF_NAME = "visit_stats_cache"
        private const val KEY_CACHE = "visit_stats_cache"
        private const val PATH = "app/user/visit-stats/batch-report"
        private const val CODE_SUCCESS = 10000

        @Volatile
        private var instance: VisitStatsManager? = null

        fun getInstance(context: Context): VisitStatsManager {
            // Double-checked locking on the volatile field creates one instance;
            // applicationContext keeps the singleton from holding on to an Activity.
            return instance ?: synchronized(this) {
                instance ?: VisitStatsManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
