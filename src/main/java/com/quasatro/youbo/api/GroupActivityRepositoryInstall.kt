/*
 * Builds a one-key map holding groupId and passes it to installGroupActivity, returning the
 * unchecked Retrofit Response.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun installCall(groupId: String): Response<BaseResponse<Map<String, Any?>>> {
    val body = hashMapOf<String, Any?>("groupId" to groupId)
    return RetrofitClient.api.installGroupActivity(body)
}
