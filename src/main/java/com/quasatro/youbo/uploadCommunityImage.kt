/*
 * Uploads one multipart image part through the shared RetrofitClient api; it must run inside a
 * coroutine, and any exception reaches the caller.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.UploadImageData
import okhttp3.MultipartBody
import retrofit2.Response

suspend fun uploadCommunityImage(part: MultipartBody.Part): Response<BaseResponse<UploadImageData>> {
  return RetrofitClient.api.uploadImage(part)
}
