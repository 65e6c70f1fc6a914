/*
 * Starts a discussion on a course, sending its id and text as a map to the API.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun createDiscussion(courseId: String, content: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.createGroupCourseDiscussion(
        hashMapOf<String, Any?>("courseId" to courseId, "content" to content)
    )
}
