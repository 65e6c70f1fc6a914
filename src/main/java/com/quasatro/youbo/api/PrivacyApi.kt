/*
 * Retrofit endpoints for reading and updating privacy settings and for listing, adding and
 * removing per-account exceptions.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 隐私设置API接口
 */
interface PrivacyApi {
    /** GET /app/user/privacy/settings */
    @GET("app/user/privacy/settings")
    fun get(): Call<BaseResponse<Map<String, Any>>>

    /** POST /app/user/privacy/settings */
    @POST("app/user/privacy/settings")
    fun update(@Body body: Map<String, Int>): Call<BaseResponse<Map<String, Any>>>

    /**
     * Returns the exception list as an untyped map.
     */
    @GET("app/user/privacy/exceptions")
    fun exceptions(): Call<BaseResponse<Map<String, Any>>>

    /**
     * The body is a string map whose keys are chosen by the caller.
     */
    @POST("app/user/privacy/exceptions")
    fun addException(@Body body: Map<String, String>): Call<BaseResponse<Map<String, Any>>>

    /**
     * The account is placed in the URL path, which Retrofit encodes by default.
     */
    @DELETE("app/user/privacy/exceptions/{account}")
    fun removeException(@Path("account") account: String): Call<BaseResponse<Map<String, Any>>>

}
