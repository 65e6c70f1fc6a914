/*
 * Joins the group gid for targetCid off the main thread, then reports the outcome with a toast
 * and, on success, passes gid to markDiscoverJoined.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiscoverJoinCoroutine(
    private val activity: CommunitySubpageActivity,
    private val gid: String,
    private val targetCid: String
) {
    suspend fun run() {
        val ok = withContext(Dispatchers.IO) {
            activity.joinGroupOk(targetCid, gid)
        }
        // Stops here if the activity is finishing or destroyed once the join returns, since both
        // the toast and markDiscoverJoined need a live activity.
        if (activity.isFinishing || activity.isDestroyed) return
        if (ok) {
            ToastUtils.showToast(activity, "已加入群聊")
            activity.markDiscoverJoined(gid)
        } else {
            ToastUtils.showToast(activity, "加入失败，请稍后重试")
        }
    }
}
