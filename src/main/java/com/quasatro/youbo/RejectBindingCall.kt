/*
 * Sends a blocking reject-binding request for the activity's cid and rid, returning the response
 * or any thrown exception as a Result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

class RejectBindingCall(
    private val activity: CommunitySubpageActivity,
    private val rid: Int
) {
    suspend fun run(): Result<Response<BaseResponse<Map<String, Any?>>>> {
        return runCatching {
            activity.api.rejectBinding(activity.cid, rid).execute()
        }
    }
}
