package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import org.json.JSONObject

/**
 * 退出演示（operateDemo 传 0），结果包装为 Result。
 */
internal suspend fun PlazaAnchorLiveRoomActivity.stopDemoRequest(): Result<JSONObject> {
    // Any exception thrown by operateDemo comes back as a failed Result instead of propagating.
    return runCatching { LegacyLiveClient.operateDemo(streamId, 0) }
}
