/*
 * Sends a reply to a discussion, packing its id and text into a map for the shared API client.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

suspend fun answerDiscussion(discussionId: String, content: String): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.answerGroupCourseDiscussion(
        hashMapOf<String, Any?>("discussionId" to discussionId, "content" to content)
    )
}
