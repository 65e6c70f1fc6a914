/*
 * Suspends while sending the activity's selectedGender to updateGenderForNearby under the key
 * "gender".
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse

import retrofit2.Response

/**
 * 保存性别到附近设置。
 */
suspend fun updateGenderResponse(
    activity: EditProfileActivity
): Response<BaseResponse<Map<String, Any?>>> {
    // The gender is read at call time, so set selectedGender first.
    return RetrofitClient.api.updateGenderForNearby(mapOf("gender" to activity.selectedGender))
}
