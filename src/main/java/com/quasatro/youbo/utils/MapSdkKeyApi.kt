/*
 * Retrofit endpoint that fetches a map SDK key for a platform, returning the raw Response wrapping
 * BaseResponse<MapSdkKeyData>.
 */
package com.quasatro.youbo.utils

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.MapSdkKeyData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface MapSdkKeyApi {
    @GET("app/user/map/sdkKey")
    suspend fun sdkKey(@Query("platform") platform: String): Response<BaseResponse<MapSdkKeyData>>
}
