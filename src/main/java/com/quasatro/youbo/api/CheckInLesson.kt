/*
 * Checks in to one lesson of a course, sending both ids as a map through the API client.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun checkInLesson(courseId: String, lessonId: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.checkInGroupCourseLesson(
        hashMapOf<String, Any?>("courseId" to courseId, "lessonId" to lessonId)
    )
}
