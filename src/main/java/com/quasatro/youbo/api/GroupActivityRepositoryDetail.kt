/*
 * Fetches activity detail by id, sending the roster flag as the integer 1 or 0 rather than as a
 * Boolean.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun detailCall(activityId: String, roster: Boolean): Response<BaseResponse<Map<String, Any?>>> =
    RetrofitClient.api.getGroupActivityDetail(activityId, if (roster) 1 else 0)
