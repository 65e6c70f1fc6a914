/*
 * Opens the activity's streamId room through LegacyLiveClient and returns its JSON reply.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONObject

suspend fun PlazaAnchorLiveRoomActivity.openRoomInCountdown(): JSONObject {
    return LegacyLiveClient.openRoom(streamId)
}
