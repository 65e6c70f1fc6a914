/*
 * Keeps one process-wide gift list and shares a single network request among callers. ensure and
 * prefetch call load, which starts at most one call, stored in inFlight under lock, and queues
 * callbacks in listeners. GiftCatalogLoadCallback clears inFlight, stores the list and calls
 * dispatch, which drains listeners onto the main thread. Covers are prefetched whenever a list is
 * available.
 */
package com.quasatro.youbo.ui.gift

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quasatro.youbo.api.GiftApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.network.GiftItem
import com.quasatro.youbo.network.GiftListData
import java.util.concurrent.CopyOnWriteArrayList
import retrofit2.Call

/**
 * 礼物目录进程级缓存。
 */
object GiftCatalogCache {

    data class Result(
        val gifts: List<GiftItem>,
        val errorMessage: String? = null,
        val fromCache: Boolean = false
    )

    private val mainHandler = Handler(Looper.getMainLooper())
    private val api by lazy {
        RetrofitClient.instance.create(GiftApi::class.java)
    }

    internal val lock = Any()
    @Volatile
    internal var cached: List<GiftItem> = emptyList()
    internal var inFlight: Call<BaseResponse<GiftListData>>? = null
    private val listeners = CopyOnWriteArrayList<(Result) -> Unit>()

    fun snapshot(): List<GiftItem> = cached

    fun hasData(): Boolean = cached.isNotEmpty()

    fun isLoading(): Boolean = synchronized(lock) { inFlight != null }

    /**
     * 预拉礼物列表；已有缓存时只预热封面。
     */
    fun prefetch(context: Context) {
        val current = snapshot()
        if (current.isNotEmpty()) {
            prefetchCovers(context, current)
        } else {
            load(context, force = false, callback = null)
        }
    }

    /**
     * 有缓存立即回调，没有则发起请求。
     * @param force true 时总是重新拉取。
     */
    fun ensure(context: Context, force: Boolean = false, callback: ((Result) -> Unit)? = null) {
        val current = snapshot()
        if (current.isNotEmpty()) {
            callback?.let { cb ->
                mainHandler.post {
                    // Posted even when ensure runs on the main thread, so the callback runs after
                    // ensure returns, never inside it.
                    cb(Result(gifts = current, fromCache = true))
                }
            }
            prefetchCovers(context, current)
            // 不强制时，缓存命中后不再静默刷新。
            if (force) {
                // With force and a callback, that callback fires twice: first with the cached
                // list, then with the fresh result.
                load(context, force = true, callback = callback)
            }
            return
        }
        load(context, force = false, callback = callback)
    }

    private fun load(context: Context, force: Boolean, callback: ((Result) -> Unit)? = null) {
        synchronized(lock) {
            if (!force && cached.isNotEmpty()) {
                callback?.let { cb ->
                    mainHandler.post {
                        cb(Result(gifts = cached, fromCache = true))
                    }
                }
                return
            }
            // A later caller joins the pending request instead of starting another; force does not
            // replace a call already in flight.
            if (inFlight != null) {
                if (callback != null) listeners.add(callback)
                return
            }
            callback?.let { listeners.add(it) }
            val call = api.getGiftList()
            inFlight = call
            call.enqueue(GiftCatalogLoadCallback(context))
        }
    }

    internal fun dispatch(result: Result) {
        val pending = synchronized(lock) {
            // Copy and clear under lock so each queued callback runs once; one added after this
            // belongs to the next request.
            listeners.toList().also { listeners.clear() }
        }
        mainHandler.post {
            pending.forEach { it(result) }
        }
    }

    internal fun prefetchCovers(context: Context?, gifts: List<GiftItem>) {
        val appContext = context?.applicationContext ?: return
        if (gifts.isEmpty()) return
        GiftCoverCache.prefetch(
            appContext,
            gifts.map { it.coverUrl.trim().ifBlank { it.materialUrl.trim() } }
        )
    }
}
