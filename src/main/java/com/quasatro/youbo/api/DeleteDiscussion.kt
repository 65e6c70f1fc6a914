/*
 * Deletes one discussion, wrapping its id in a one-entry map for the shared API client.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun deleteDiscussion(discussionId: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.deleteGroupCourseDiscussion(
        hashMapOf<String, Any?>("discussionId" to discussionId)
    )
}
