/*
 * Sends the given text, wrapped in UpdateBioBody, to updateBio as a blocking call on the calling
 * thread.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.UpdateBioBody

import retrofit2.Response

/**
 * 同步调用更新签名接口。
 */
fun updateBioResponse(bioTrimmed: String): Response<BaseResponse<Map<String, Any?>>> {
    // execute() blocks, so callers must run this off the Android main thread.
    return RetrofitClient.instance.create(UserApi::class.java)
        .updateBio(UpdateBioBody(bioTrimmed))
        .execute()
}
