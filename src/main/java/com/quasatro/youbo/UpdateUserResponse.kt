/*
 * Sends the username and two flags as plain-text multipart parts, plus the activity's avatar file
 * when one is set, and suspends on updateUser.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

/**
 * 以 multipart 提交用户名、两个开关及可选头像
 */
suspend fun updateUserResponse(
    username: String, enablePhone: Boolean, enableAccount: Boolean,
    activity: EditProfileActivity
): Response<BaseResponse<Map<String, Any?>>> {
    val textType = "text/plain".toMediaTypeOrNull()
    val rbUsername = username.toRequestBody(textType)
    // Each flag becomes the string "1" or "0", so enablePhone = true sends "1".
    val rbPhone = (if (enablePhone) "1" else "0").toRequestBody(textType)
    val rbVis = (if (enableAccount) "1" else "0").toRequestBody(textType)

    // With no selectedAvatarFile the part stays null.
    val filePart = activity.selectedAvatarFile?.let { file ->
        val rb = file.asRequestBody("image/*".toMediaTypeOrNull())
        // Uses the form field faceFile, with the file's own name as filename.
        MultipartBody.Part.createFormData("faceFile", file.name, rb)
    }

    return RetrofitClient.api.updateUser(rbUsername, rbPhone, rbVis, filePart)
}
