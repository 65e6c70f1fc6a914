package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONObject

/** 本场助攻榜（旧版接口）。失败返回 {}。 */
internal suspend fun LiveRoomActivity.fetchAssistanceList(): JSONObject {
    // This reads the current streamId, and any Throwable, including cancellation, gives an empty
    // object.
    return try { LegacyLiveClient.assistanceList(streamId) } catch (_: Throwable) { JSONObject() }
}
