/*
 * Keeps one process-wide list of recharge packages and lets only one network request for it run at
 * a time. Callers go through ensure or prefetch into load, which under lock either answers from
 * the cache, queues the callback behind the running call, or starts the call. The Retrofit
 * response stores the list, and dispatch hands one Result to every queued callback on the main
 * thread. An error status or a missing list leaves the cache as it was and reports the old list
 * with an error message.
 */
package com.quasatro.youbo.ui.wallet

import android.os.Handler
import android.os.Looper

import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanRechargePackageItem
import com.quasatro.youbo.network.DkBeanRechargePackageListData

import java.util.concurrent.CopyOnWriteArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 充值套餐全局缓存：
 * - app 生命周期内缓存套餐列表
 * - 同时触发的请求自动合并（inFlight），并通过回调分发给所有等待方
 */
object DkBeanRechargePackageCache {
    data class Result(
        val packages: List<DkBeanRechargePackageItem>,
        val errorMessage: String? = null,
        val fromCache: Boolean = false,
    )

    private val mainHandler = Handler(Looper.getMainLooper())

    private val api: DkBeanApi by lazy { RetrofitClient.getInstance().create(DkBeanApi::class.java) }

    private val lock = Any()
    @Volatile private var cached: List<DkBeanRechargePackageItem> = emptyList()
    /**
     * Non-null only while a request is pending; it is guarded by lock and cleared in both Retrofit
     * callbacks before dispatch, so a later load starts a new call.
     */
    private var inFlight: Call<BaseResponse<DkBeanRechargePackageListData>>? = null

    /**
     * Callbacks waiting for the pending request; each is called once and then removed by dispatch.
     */
    private val listeners = CopyOnWriteArrayList<(Result) -> Unit>()

    fun snapshot(): List<DkBeanRechargePackageItem> = cached

    fun hasData(): Boolean = cached.isNotEmpty()

    fun replace(list: List<DkBeanRechargePackageItem>) {
        cached = list
    }

    /**
     * 预取：如果没有缓存就发起一次，不需要监听返回值。
     */
    fun prefetch() {
        if (hasData()) return
        load(force = false, callback = null)
    }

    /**
     * 确保套餐可用；如果已有缓存直接回调（forceRefresh 时再刷新并回调一次），否则发起请求并回调完成结果。
     */
    fun ensure(forceRefresh: Boolean = false, callback: ((Result) -> Unit)? = null) {
        val cachedList = snapshot()
        if (cachedList.isNotEmpty()) {
            // A cached list answers at once; with forceRefresh the same callback is also queued
            // for the network result, so it runs twice.
            callback?.let { mainHandler.post { it(Result(packages = cachedList, fromCache = true)) } }
            if (forceRefresh) {
                load(force = true, callback = callback)
            }
            return
        }
        load(force = false, callback = callback)
    }

    private fun load(force: Boolean, callback: ((Result) -> Unit)?) {
        synchronized(lock) {
            // This is rechecked under lock, since another thread may have filled the cache after
            // the caller looked.
            if (!force && cached.isNotEmpty()) {
                callback?.let { mainHandler.post { it(Result(packages = cached, fromCache = true)) } }
                return
            }
            // A second caller joins the running request instead of starting another one.
            if (inFlight != null) {
                callback?.let { listeners.add(it) }
                return
            }
            callback?.let { listeners.add(it) }

            val call = api.getRechargePackages(platform = "android")
            inFlight = call
            call.enqueue(object : Callback<BaseResponse<DkBeanRechargePackageListData>> {
                override fun onResponse(
                    call: Call<BaseResponse<DkBeanRechargePackageListData>>,
                    response: Response<BaseResponse<DkBeanRechargePackageListData>>,
                ) {
                    synchronized(lock) { inFlight = null }
                    // An error status or a missing body or list keeps the cache and reports an error.
                    val list = if (response.isSuccessful) response.body()?.data?.list else null
                    if (list == null) {
                        dispatch(Result(packages = snapshot(), errorMessage = "加载失败", fromCache = false))
                        return
                    }
                    // An empty list from the server is still stored, so hasData stays false and
                    // prefetch will request again.
                    cached = list
                    dispatch(Result(packages = list, fromCache = false))
                }

                override fun onFailure(call: Call<BaseResponse<DkBeanRechargePackageListData>>, t: Throwable) {
                    synchronized(lock) { inFlight = null }
                    // A cancelled call clears inFlight but dispatches nothing, so its queued
                    // listeners stay registered for the next request's result.
                    if (call.isCanceled) return
                    dispatch(Result(packages = snapshot(), errorMessage = t.message ?: "加载失败", fromCache = false))
                }
            })
        }
    }

    /**
     * Copies and empties the queue under lock, then calls every copied listener once on the main
     * thread with the same result.
     */
    private fun dispatch(result: Result) {
        val toCall: List<(Result) -> Unit>
        synchronized(lock) {
            toCall = listeners.toList()
            listeners.clear()
        }
        mainHandler.post {
            toCall.forEach { it(result) }
        }
    }
}
