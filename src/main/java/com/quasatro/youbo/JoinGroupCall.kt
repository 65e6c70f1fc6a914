/*
 * Sends a blocking join-group request for the activity's cid and gid, returning the response or
 * any thrown exception as a Result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

class JoinGroupCall(
    private val activity: CommunitySubpageActivity,
    private val gid: String
) {
    suspend fun run(): Result<Response<BaseResponse<Map<String, Any?>>>> {
        return runCatching {
            activity.api.joinGroup(activity.cid, gid).execute()
        }
    }
}
