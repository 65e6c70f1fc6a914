package com.quasatro.youbo

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 异步刷新机器人数量概要
 */
internal suspend fun updateRobotSummary(summary: TextView, gid: String) {
    // Any failure, whether exception, non-2xx or code other than 10000, leaves the summary text
    // unchanged.
    val resp = runCatching { withContext(Dispatchers.IO) { fetchGroupRobots(gid) } }.getOrNull()
    val body = resp?.body()
    if (resp?.isSuccessful == true && body != null && body.code == 10000) {
        val current = (body.data?.get("robots") as? List<*>)?.size ?: 0
        // Missing maxCount falls back to 5, so 2 robots show "2/5 ›".
        val max = (body.data?.get("maxCount") as? Number)?.toInt() ?: 5
        summary.text = "${current}/${max} ›"
    }
}
