package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONObject

/**
 * Any failure yields an empty JSONObject, so callers cannot tell errors from no gifts.
 */
internal suspend fun LiveRoomActivity.loadGiftListData(): JSONObject =
    runCatching { LegacyLiveClient.liveGifts() }.getOrDefault(JSONObject())
