/*
 * Suspends while posting the given code under the key "code" to syncWechatProfile and returns the
 * raw response.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse

import retrofit2.Response

/**
 * 同步微信资料：提交 code
 */
suspend fun syncWechatResponse(code: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.syncWechatProfile(mapOf("code" to code))
}
