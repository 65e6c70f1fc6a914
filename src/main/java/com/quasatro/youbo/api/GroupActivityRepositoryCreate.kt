/*
 * Forwards the caller-built field map unchanged to createGroupActivity; no keys are added or
 * checked here.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

internal suspend fun createCall(fields: HashMap<String, Any?>): Response<BaseResponse<Map<String, Any?>>> = RetrofitClient.api.createGroupActivity(fields)
