/*
 * Asks getGroupActivityCheckInToken for activityId, passing the id directly rather than in a map
 * body.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun checkInTokenCall(activityId: String): Response<BaseResponse<Map<String, Any?>>> = RetrofitClient.api.getGroupActivityCheckInToken(activityId)
