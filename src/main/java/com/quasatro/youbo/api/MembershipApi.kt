/*
 * Retrofit endpoints returning the user's membership and token-wallet data as untyped maps inside
 * BaseResponse.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Call
import retrofit2.http.GET

/**
 * 会员信息
 */
interface MembershipApi {

    @GET("app/user/membership")
    fun get(): Call<BaseResponse<Map<String, Any>>>

    @GET("app/user/token-wallet")
    fun tokenWallet(): Call<BaseResponse<Map<String, Any>>>
}
