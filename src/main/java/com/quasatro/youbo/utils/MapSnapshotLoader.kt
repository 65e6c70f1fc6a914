/*
 * Shows a map snapshot for a latitude/longitude pair in an ImageView, rendering the URL with Coil.
 * loadInto tries a given URL, then urlCache, and otherwise shows the fallback drawable and runs
 * fetchUrl on the IO scope, switching to the main thread to render. fetchUrl lets one caller per
 * key reach the network through inFlight; the others await its deferred and then read urlCache.
 */
package com.quasatro.youbo.utils

import android.widget.ImageView
import androidx.collection.LruCache
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.MapSnapshotReq
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 地图截图拉取与懒加载封装：
 *  - [loadInto]：给定一个 ImageView，按经纬度异步拉图，成功后用 Coil 渲染。
 *  - [fetchUrl]：仅拉 URL，同 key 的并发请求会合并。
 *
 * 经纬度做了本地缓存，避免重复请求同一位置的截图。
 */
object MapSnapshotLoader {

    /**
     * SupervisorJob keeps one failing fetch from cancelling the other launches in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val urlCache = LruCache<String, String>(256)
    private val inFlight = ConcurrentHashMap<String, CompletableDeferred<String?>>()

    /**
     * Locale.US forces a dot decimal separator; for example 31.2304, 121.4737 becomes
     * "31.230400,121.473700", so coordinates equal to six decimals share one cache entry.
     */
    private fun keyOf(latitude: Double, longitude: Double): String =
        String.format(Locale.US, "%.6f,%.6f", latitude, longitude)

    /**
     * 在传入的 [imageView] 上准备地图图。
     * - 优先使用已知 [preferredUrl]
     * - 否则按经纬度异步向后端拉取
     * - 绑定 tag，避免列表复用时旧回调覆盖新数据
     */
    fun loadInto(
        imageView: ImageView,
        latitude: Double,
        longitude: Double,
        preferredUrl: String? = null
    ) {
        val key = keyOf(latitude, longitude)
        // The tag is set before any branch, so a pending fetch for an earlier key on a recycled
        // view fails the check below and drops its result.
        imageView.setTag(R.id.ivLocationMap, key)
        if (!preferredUrl.isNullOrBlank()) {
            urlCache.put(key, preferredUrl)
            applyUrl(imageView, preferredUrl)
            return
        }
        urlCache.get(key)?.let {
            applyUrl(imageView, it)
            return
        }
        // 缓存未命中时先放兜底图
        imageView.setImageResource(R.drawable.bg_location_map_rounded)
        scope.launch {
            val url = fetchUrl(latitude, longitude)
            withContext(Dispatchers.Main) {
                if (imageView.getTag(R.id.ivLocationMap) != key) return@withContext
                if (url != null) applyUrl(imageView, url)
            }
        }
    }

    private fun applyUrl(view: ImageView, url: String) {
        val loader = Coil.imageLoader(view.context)
        val request = ImageRequest.Builder(view.context)
            .data(url)
            .target(view)
            .crossfade(true)
            .placeholder(R.drawable.bg_location_map_rounded)
            .error(R.drawable.bg_location_map_rounded)
            .build()
        loader.enqueue(request)
    }

    /**
     * 拉取地图截图 URL；同 key 请求会合并（仅一次网络往返）。
     * 失败返回 null。
     */
    private suspend fun fetchUrl(latitude: Double, longitude: Double): String? {
        val key = keyOf(latitude, longitude)
        urlCache.get(key)?.let { return it }

        val deferred = CompletableDeferred<String?>()
        // putIfAbsent makes exactly one caller the owner that performs the request; later callers
        // get the owner's deferred.
        val existing = inFlight.putIfAbsent(key, deferred)
        if (existing != null) {
            // 等待进行中的请求结束，结果从缓存读取
            runCatching { existing.await() }
            // A failed request is never cached, so waiters get null here.
            return urlCache.get(key)
        }

        val result = runCatching {
            val resp = RetrofitClient.api.mapSnapshot(
                MapSnapshotReq(latitude = latitude, longitude = longitude)
            )
            val body = resp.body()
            // Only an HTTP success whose body carries code 10000 counts; any thrown exception
            // becomes null through getOrNull.
            if (resp.isSuccessful && body != null && body.code == 10000) {
                body.data?.url
            } else null
        }.getOrNull()

        try {
            if (result != null) urlCache.put(key, result)
            deferred.complete(result)
        } finally {
            // Removing by key and deferred clears only this owner's entry, and doing it in finally
            // lets a later call retry after a failure.
            inFlight.remove(key, deferred)
        }
        return result
    }
}
