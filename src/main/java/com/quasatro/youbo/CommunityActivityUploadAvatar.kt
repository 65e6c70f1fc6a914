package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.UploadImageData
import com.quasatro.youbo.utils.ToastUtils
import okhttp3.MultipartBody
import retrofit2.Response

internal suspend fun uploadAvatarImage(part: MultipartBody.Part): Response<BaseResponse<UploadImageData>> =
    RetrofitClient.api.uploadImage(part)

/**
 * Blocking execute(); thrown errors reach the caller rather than becoming null.
 */
internal fun CommunityActivity.requestCoverUpdate(url: String): Response<BaseResponse<Map<String, Any>>> =
    api.updateProfile(communityId, mapOf("coverUrl" to url)).execute()

internal fun CommunityActivity.showCoverUpdateResult(resp: Response<BaseResponse<Map<String, Any>>>) {
    val body = resp.body()
    val ok = body != null && body.code == 10000
    if (ok) {
        ToastUtils.showToast(this, "社群头像已更新")
        // Recreates only after success.
        this.recreate()
    } else {
        // Prefers the server's msg; falls back to a default when absent.
        val msg = resp.body()?.msg ?: "更新失败"
        ToastUtils.showToast(this, msg)
    }
}
