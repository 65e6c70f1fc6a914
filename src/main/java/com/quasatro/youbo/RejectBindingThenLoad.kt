/*
 * Rejects a binding on the IO dispatcher, then reloads the activity on the caller's context
 * whether the request succeeded or failed.
 */
package com.quasatro.youbo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RejectBindingThenLoad(
    private val activity: CommunitySubpageActivity,
    private val rid: Int
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            RejectBindingCall(activity, rid).run()
        }
        activity.load()
    }
}
