/*
 * Sends a blocking join request for the given id; any Throwable becomes a null response.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

fun CommunityActivity.requestJoinCommunity(id: String): Response<BaseResponse<Map<String, Any?>>>? {
    return try { api.join(id).execute() } catch (e: Throwable) { null }
}
