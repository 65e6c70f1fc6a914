package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONObject

/** 旧版主播卡片信息。失败返回 {}。 */
internal suspend fun LiveRoomActivity.fetchAnchorCardInfo(uid: String): JSONObject {
    // Every Throwable, including cancellation, becomes an empty object, so callers never see an
    // exception.
    return try { LegacyLiveClient.anchorCardInfo(uid) } catch (_: Throwable) { JSONObject() }
}
