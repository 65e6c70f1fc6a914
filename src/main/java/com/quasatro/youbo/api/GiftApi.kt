/*
 * Declares Retrofit endpoints for gifts: browsing the catalog, sending a gift, and reading or
 * acting on gift orders. Each method returns an unexecuted Call of a BaseResponse wrapping the
 * named data type, so the caller must execute or enqueue it. Order list and stats take a direction
 * string, while claim, cancel and return all post a GiftOrderActionReq and get back a
 * GiftOrderData.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.network.GiftItem
import com.quasatro.youbo.network.GiftListData
import com.quasatro.youbo.network.GiftOrderActionReq
import com.quasatro.youbo.network.GiftOrderAnalyticsData
import com.quasatro.youbo.network.GiftOrderData
import com.quasatro.youbo.network.GiftOrderListData
import com.quasatro.youbo.network.GiftOrderStatsData
import com.quasatro.youbo.network.GiftSendData
import com.quasatro.youbo.network.GiftSendReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GiftApi {
    /**
     * The Kotlin defaults (page 1, pageSize 200) fill in omitted arguments, and both values are
     * always sent as query parameters since they are non-null Ints.
     */
    @GET("app/user/gift/list")
    fun getGiftList(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 200,
    ): Call<BaseResponse<GiftListData>>

    @GET("app/user/gift/detail")
    fun getGiftDetail(@Query("id") id: Long): Call<BaseResponse<GiftItem>>

    @POST("app/user/gift/send")
    fun sendGift(@Body body: GiftSendReq): Call<BaseResponse<GiftSendData>>

    /**
     * The direction string is passed through as given, with pages of 20 by default.
     */
    @GET("app/user/gift/order/list")
    fun getGiftOrderList(
        @Query("direction") direction: String,
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): Call<BaseResponse<GiftOrderListData>>

    @GET("app/user/gift/order/detail")
    fun getGiftOrderDetail(@Query("order_no") orderNo: String): Call<BaseResponse<GiftOrderData>>

    @GET("app/user/gift/order/stats")
    fun getGiftOrderStats(@Query("direction") direction: String): Call<BaseResponse<GiftOrderStatsData>>

    /**
     * A null yearMonth leaves the parameter out of the URL entirely.
     */
    @GET("app/user/gift/order/analytics")
    fun getGiftOrderAnalytics(@Query("yearMonth") yearMonth: String? = null): Call<BaseResponse<GiftOrderAnalyticsData>>

    @POST("app/user/gift/claim")
    fun claimGift(@Body body: GiftOrderActionReq): Call<BaseResponse<GiftOrderData>>

    @POST("app/user/gift/cancel")
    fun cancelGift(@Body body: GiftOrderActionReq): Call<BaseResponse<GiftOrderData>>

    @POST("app/user/gift/return")
    fun returnGift(@Body body: GiftOrderActionReq): Call<BaseResponse<GiftOrderData>>
}
