package com.quasatro.youbo.legacy

import org.json.JSONObject

/**
 * Any failure or non-object reply yields an empty object instead of throwing.
 */
internal suspend fun helpRankInfo(streamId: String): JSONObject =
    runCatching { LegacyLiveClient.assistanceList(streamId, 1, 1) as JSONObject }
        .getOrDefault(JSONObject())
