/*
 * Makes a blocking request to join groupId inside the current communityId; any thrown error
 * returns null.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

fun CommunityActivity.requestJoinGroup(groupId: String): Response<BaseResponse<Map<String, Any?>>>? {
    return try { api.joinGroup(communityId, groupId).execute() } catch (e: Throwable) { null }
}
