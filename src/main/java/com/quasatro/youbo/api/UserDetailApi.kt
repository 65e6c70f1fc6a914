/*
 * Declares one Retrofit GET for user detail; each caller supplies the Authorization header value
 * explicitly.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.model.UserDetailResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface UserDetailApi {
    @GET("app/user/detail")
    fun getUserDetail(@Header("Authorization") token: String): Call<BaseResponse<UserDetailResponse>>
}
