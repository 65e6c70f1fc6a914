/*
 * Fetches a course's detail, returning the raw Retrofit response without checking its status.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun detail(courseId: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.getGroupCourseDetail(courseId)
}
