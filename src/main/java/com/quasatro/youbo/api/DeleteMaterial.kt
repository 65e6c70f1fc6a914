/*
 * Deletes one course material, wrapping its id in a one-entry map for the shared API client.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun deleteMaterial(materialId: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.deleteGroupCourseMaterial(
        hashMapOf<String, Any?>("materialId" to materialId)
    )
}
