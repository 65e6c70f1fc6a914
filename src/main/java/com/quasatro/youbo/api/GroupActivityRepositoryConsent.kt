/*
 * Sends groupId and the phoneAuthorized flag in one map body to consentGroupActivity; the Boolean
 * goes into the map as is, unlike detailCall's 1/0.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun consentCall(groupId: String, phoneAuthorized: Boolean): Response<BaseResponse<Map<String, Any?>>> {
    val body = hashMapOf<String, Any?>("groupId" to groupId, "phoneAuthorized" to phoneAuthorized)
    return RetrofitClient.api.consentGroupActivity(body)
}
