/*
 * Fetches detail for communityId with a blocking call, mapping any Throwable to null.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

fun CommunityActivity.requestCommunityDetail(): Response<BaseResponse<Map<String, Any?>>>? {
    return try { api.detail(communityId).execute() } catch (e: Throwable) { null }
}
