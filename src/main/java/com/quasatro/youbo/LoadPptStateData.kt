package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import org.json.JSONObject

/** PPT 状态数据（liveRoomExtras），失败时返回空对象。 */
suspend fun loadPptStateData(activity: LiveRoomActivity): JSONObject = runCatching {
    // Any exception yields an empty JSONObject, so callers never see failure.
    LegacyLiveClient.liveRoomExtras(activity.streamId)
}.getOrElse { JSONObject() }
