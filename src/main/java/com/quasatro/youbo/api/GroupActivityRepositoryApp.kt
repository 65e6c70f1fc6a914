/*
 * Passes groupId straight to getGroupActivityApp on RetrofitClient.api and returns the raw
 * Retrofit Response.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun appCall(groupId: String): Response<BaseResponse<Map<String, Any?>>> = RetrofitClient.api.getGroupActivityApp(groupId)
