/*
 * Completes the gift list request for GiftCatalogCache: it clears inFlight first so a new load can
 * start, then on success stores a sorted list and notifies waiters, and otherwise notifies them
 * with the old list and an error message.
 */
package com.quasatro.youbo.ui.gift

import android.content.Context
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.network.GiftItem
import com.quasatro.youbo.network.GiftListData
import kotlin.comparisons.compareBy
import kotlin.comparisons.thenBy
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GiftCatalogLoadCallback(
    private val context: Context
) : Callback<BaseResponse<GiftListData>> {

    override fun onResponse(
        call: Call<BaseResponse<GiftListData>>,
        response: Response<BaseResponse<GiftListData>>
    ) {
        synchronized(GiftCatalogCache.lock) { GiftCatalogCache.inFlight = null }
        val body = response.body()
        // Only code 10000 counts as success; an HTTP error or any other code keeps the previous
        // cache.
        if (response.isSuccessful && body != null && body.code == 10000) {
            // Sorted by price, then sort, then id; two gifts priced 10 with sort 2 and 1 come out
            // sort 1 first.
            val sorted = (body.data?.list ?: emptyList()).sortedWith(
                compareBy<GiftItem> { it.price }
                    .thenBy { it.sort }
                    .thenBy { it.id }
            )
            GiftCatalogCache.cached = sorted
            GiftCatalogCache.prefetchCovers(context, sorted)
            GiftCatalogCache.dispatch(GiftCatalogCache.Result(gifts = sorted))
        } else {
            GiftCatalogCache.dispatch(
                GiftCatalogCache.Result(
                    gifts = GiftCatalogCache.snapshot(),
                    errorMessage = body?.msg ?: "礼物列表加载失败"
                )
            )
        }
    }

    override fun onFailure(call: Call<BaseResponse<GiftListData>>, t: Throwable) {
        synchronized(GiftCatalogCache.lock) { GiftCatalogCache.inFlight = null }
        // A cancelled call dispatches nothing, so its queued listeners wait for the next dispatch.
        if (call.isCanceled) return
        GiftCatalogCache.dispatch(
            GiftCatalogCache.Result(
                gifts = GiftCatalogCache.snapshot(),
                errorMessage = t.message ?: "礼物列表加载失败"
            )
        )
    }
}
