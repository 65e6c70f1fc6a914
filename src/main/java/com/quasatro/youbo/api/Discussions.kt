/*
 * Fetches a course's discussions, returning the raw Retrofit response without checking its status.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun discussions(courseId: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.getGroupCourseDiscussions(courseId)
}
