/*
 * Fetches a group's courses by type and query, passing all three values directly to the API.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun courses(groupId: String, type: String, query: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.getGroupCourses(groupId, type, query)
}
