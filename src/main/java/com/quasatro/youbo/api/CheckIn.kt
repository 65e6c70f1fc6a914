/*
 * Checks in to a group's course, passing both ids as a map to the API client.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun checkIn(groupId: String, courseId: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.checkInGroupCourse(
        hashMapOf<String, Any?>("groupId" to groupId, "courseId" to courseId)
    )
}
