/*
 * Creates a red bag on the activity's current stream through the legacy client, with money and
 * count sent as strings, and wraps any thrown error in a failed Result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

suspend fun PlazaAnchorLiveRoomActivity.sendRedBag(money: Double, count: Int, note: String): Result<org.json.JSONObject> {
    return kotlin.runCatching {
        LegacyLiveClient.createRedBag(streamId, money.toString(), count.toString(), note)
    }
}
