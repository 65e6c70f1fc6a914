/*
 * Builds the same one-key activityId map as cancelCall but sends it to
 * cancelGroupActivityRegistration, returning the Response without checking for success.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun cancelRegistrationCall(activityId: String): Response<BaseResponse<Map<String, Any?>>> {
    val body = hashMapOf<String, Any?>("activityId" to activityId)
    return RetrofitClient.api.cancelGroupActivityRegistration(body)
}
