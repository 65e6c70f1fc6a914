/*
 * Calls the API's generateUserQr with an empty HashMap and suspends until the Retrofit response
 * returns.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse

import retrofit2.Response

/**
 * 拉取/生成二维码
 */
suspend fun fetchQrResponse(): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.generateUserQr(HashMap())
}
