/*
 * Declares the Retrofit endpoints for fortune bags: send, claim, detail and thanks. Each method
 * only builds a Call whose BaseResponse wraps a typed payload. No request is made until the caller
 * executes or enqueues that Call.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.network.FortuneBagClaimData
import com.quasatro.youbo.network.FortuneBagClaimReq
import com.quasatro.youbo.network.FortuneBagDetailData
import com.quasatro.youbo.network.FortuneBagSendData
import com.quasatro.youbo.network.FortuneBagSendReq
import com.quasatro.youbo.network.FortuneBagThanksData
import com.quasatro.youbo.network.FortuneBagThanksReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** 福袋相关接口 */
interface FortuneBagApi {

    @POST("app/user/fortune-bag/send")
    fun sendFortuneBag(@Body body: FortuneBagSendReq): Call<BaseResponse<FortuneBagSendData>>

    @POST("app/user/fortune-bag/claim")
    fun claimFortuneBag(@Body body: FortuneBagClaimReq): Call<BaseResponse<FortuneBagClaimData>>

    /**
     * The bag number travels in the query string as bag_no, so this call sends no request body.
     */
    @GET("app/user/fortune-bag/detail")
    fun getFortuneBagDetail(
        @Query("bag_no") bagNo: String
    ): Call<BaseResponse<FortuneBagDetailData>>

    @POST("app/user/fortune-bag/thanks")
    fun thanksFortuneBag(@Body body: FortuneBagThanksReq): Call<BaseResponse<FortuneBagThanksData>>
}
