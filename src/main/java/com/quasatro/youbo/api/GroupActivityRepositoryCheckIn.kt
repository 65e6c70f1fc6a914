/*
 * Sends the activity id and code together in a two-key map body to checkInGroupActivity, returning
 * Retrofit's raw Response.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun checkInCall(activityId: String, code: String): Response<BaseResponse<Map<String, Any?>>> {
    val body = hashMapOf<String, Any?>("activityId" to activityId, "code" to code)
    return RetrofitClient.api.checkInGroupActivity(body)
}
