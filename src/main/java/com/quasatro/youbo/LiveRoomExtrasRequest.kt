/*
 * Extension on the anchor live room activity that loads room extras keyed by its streamId.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import org.json.JSONObject

/**
 * 获取直播间附加 JSON，失败时返回空对象。
 */
internal suspend fun PlazaAnchorLiveRoomActivity.liveRoomExtrasRequest(): JSONObject {
    return runCatching { LegacyLiveClient.liveRoomExtras(streamId) }.getOrElse { JSONObject() }
}
