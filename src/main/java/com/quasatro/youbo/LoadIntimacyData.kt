package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONObject

/**
 * Errors collapse to an empty JSONObject; callers get no data instead of an exception.
 */
internal suspend fun LiveRoomActivity.loadIntimacyData(uid: String): JSONObject =
    runCatching { LegacyLiveClient.intimacies(uid) }.getOrDefault(JSONObject())
