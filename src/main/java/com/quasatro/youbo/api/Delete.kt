/*
 * Deletes a course by sending its id as a one-entry map to the API client.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun delete(courseId: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.deleteGroupCourse(
        hashMapOf<String, Any?>("courseId" to courseId)
    )
}
