package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.UploadImageData

import kotlinx.coroutines.CoroutineScope

import okhttp3.MultipartBody

import retrofit2.Response

/**
 * 上传背景图片的请求块
 */
fun uploadImageResponse(part: MultipartBody.Part): suspend CoroutineScope.() -> Response<BaseResponse<UploadImageData>> = {
    RetrofitClient.api.uploadImage(part)
}
