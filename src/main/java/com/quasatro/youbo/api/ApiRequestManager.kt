/*
 * Deduplicates and caches friend-list requests: getFriendList answers from an in-memory cache
 * while it is fresh, otherwise the first caller starts one Retrofit call and later callers queue
 * their callbacks behind it. The cache, the in-flight flag and the pending-callback list are
 * shared state; the flag and list are guarded by synchronizing on this object. Both response
 * handlers reset that state together, then hand the single result to every callback they
 * collected. clearFriendListCache drops the cache so the next call goes to the network.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.utils.FileLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * API 请求管理器（去重复 + 队列 + 缓存）
 * 1. 自动管理请求队列和去重机制
 * 2. 提供缓存策略
 */
object ApiRequestManager {
    private const val TAG = "ApiRequestManager"
    /**
     * 5 * 60 * 1000 = 300000 ms; an entry stored at t=0 is served up to t=299999 and treated as
     * expired at t=300000, because the check below is strictly less than.
     */
    private const val CACHE_TTL_MS = 5 * 60 * 1000L  // 5分钟缓存TTL

    // 缓存条目
    data class CacheEntry<T>(
        val value: T,
        val timestamp: Long
    )

    // 好友列表缓存
    @Volatile
    private var friendListCache: CacheEntry<FriendListResponse>? = null
    @Volatile
    private var isFriendListRequesting = false
    @Volatile
    private var friendListPendingCallbacks = mutableListOf<(Response<FriendListResponse>?, Throwable?) -> Unit>()

    /**
     * 获取好友列表（带去重和缓存）
     * - 如果有缓存且未过期，直接返回缓存数据
     * - 如果正在请求中，将回调加入队列等待
     * - 否则发起新请求
     */
    fun getFriendList(
        friendApi: FriendApi,
        pageNumber: Int = 1,
        showNumber: Int = 99999,
        callback: (Response<FriendListResponse>?, Throwable?) -> Unit
    ) {
        val now = System.currentTimeMillis()

        // 检查缓存
        val cached = friendListCache
        // Reading the volatile field once into a local keeps the freshness check and the returned
        // value on the same snapshot, even if a response replaces the cache meanwhile.
        if (cached != null && (now - cached.timestamp) < CACHE_TTL_MS) {
            FileLogger.d(TAG, "使用好友列表缓存，年龄=${(now - cached.timestamp) / 1000}s")
            callback(Response.success(cached.value), null)
            return
        }

        // 缓存过期，清除
        if (cached != null) {
            FileLogger.d(TAG, "好友列表缓存已过期，年龄=${(now - cached.timestamp) / 1000}s")
            friendListCache = null
        }

        synchronized(this) {
            // 如果正在请求中，加入等待队列
            if (isFriendListRequesting) {
                FileLogger.d(TAG, "好友列表请求已在进行中，加入等待队列")
                friendListPendingCallbacks.add(callback)
                return
            }

            isFriendListRequesting = true
            // The starter's own callback goes into the same list, so it is notified from the same
            // response as every caller that queued later.
            friendListPendingCallbacks.add(callback)
        }

        FileLogger.d(TAG, "开始请求好友列表")

        // pageNumber and showNumber only shape the request actually sent; queued callers and cache
        // hits get that result whatever arguments they passed.
        friendApi.getFriendList(pageNumber, showNumber).enqueue(object : Callback<FriendListResponse> {
            override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
                // 缓存成功的响应
                if (response.isSuccessful && response.body() != null) {
                    // Only a successful response with a body is cached; error responses are passed
                    // on but not stored, so the next call retries the network.
                    friendListCache = CacheEntry(response.body()!!, System.currentTimeMillis())
                    FileLogger.d(TAG, "好友列表请求成功，已缓存")
                }

                // 复制并清空回调列表
                val callbacksToNotify = synchronized(this@ApiRequestManager) {
                    // Copying, clearing and resetting the flag under the lock, then invoking
                    // outside it, means a callback that calls getFriendList again starts a fresh
                    // request or hits the new cache instead of joining a list that will not be
                    // drained again.
                    val copy = friendListPendingCallbacks.toList()
                    friendListPendingCallbacks.clear()
                    isFriendListRequesting = false
                    copy
                }

                // 通知所有等待的回调
                for (pendingCallback in callbacksToNotify) {
                    // A throwing callback is logged and skipped so the remaining callbacks are
                    // still notified.
                    try {
                        pendingCallback.invoke(response, null)
                    } catch (e: Exception) {
                        FileLogger.e(TAG, "通知回调失败: ${e.message}")
                    }
                }
            }

            override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {
                FileLogger.e(TAG, "好友列表请求失败: ${t.message}")

                // 复制并清空回调列表
                val callbacksToNotify = synchronized(this@ApiRequestManager) {
                    // The failure path must reset the flag too; if it stayed true, every later
                    // call would only queue and never be answered.
                    val copy = friendListPendingCallbacks.toList()
                    friendListPendingCallbacks.clear()
                    isFriendListRequesting = false
                    copy
                }

                // 通知所有等待的回调
                for (pendingCallback in callbacksToNotify) {
                    try {
                        pendingCallback.invoke(null, t)
                    } catch (e: Exception) {
                        FileLogger.e(TAG, "通知回调失败: ${e.message}")
                    }
                }
            }
        })
    }

    /**
     * 手动清除好友列表缓存
     */
    fun clearFriendListCache() {
        // This does not cancel a request in flight; a successful response arriving afterwards
        // fills the cache again.
        friendListCache = null
        FileLogger.d(TAG, "已清除好友列表缓存")
    }
}
