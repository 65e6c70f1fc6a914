/*
 * Joins the group on the IO dispatcher, then reloads the activity whether the join succeeded or
 * failed.
 */
package com.quasatro.youbo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadAfterJoin(
    private val activity: CommunitySubpageActivity,
    private val gid: String
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            LoadJoinGroupCall(activity, gid).run()
        }
        activity.load()
    }
}
