/*
 * Wraps activityId in a one-key map body and sends it to cancelGroupActivity, returning the raw
 * Retrofit Response for the caller to check.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun cancelCall(activityId: String): Response<BaseResponse<Map<String, Any?>>> {
    val body = hashMapOf<String, Any?>("activityId" to activityId)
    return RetrofitClient.api.cancelGroupActivity(body)
}
