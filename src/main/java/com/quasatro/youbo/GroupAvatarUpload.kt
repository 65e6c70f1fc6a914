package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.UploadImageData
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * Returns the raw Response. Callers must check the HTTP status and body.
 */
suspend fun uploadGroupAvatar(file: MultipartBody.Part): Response<BaseResponse<UploadImageData>> {
    return RetrofitClient.api.uploadImage(file)
}
