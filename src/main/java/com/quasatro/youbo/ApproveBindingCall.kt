/*
 * Sends an approve-binding request for the activity's cid and the given rid, blocking on
 * execute(), and returns the response or any thrown exception as a Result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

class ApproveBindingCall(
    private val activity: CommunitySubpageActivity,
    private val rid: Int
) {
    suspend fun run(): Result<Response<BaseResponse<Map<String, Any?>>>> {
        return runCatching {
            // execute() blocks, so callers such as ApproveBindingThenLoad run this on
            // Dispatchers.IO.
            activity.api.approveBinding(activity.cid, rid).execute()
        }
    }
}
