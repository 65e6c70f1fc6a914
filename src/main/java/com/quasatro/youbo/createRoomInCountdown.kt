/*
 * Forwards the params map to LegacyLiveClient.createRoom and returns its string result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

suspend fun PlazaAnchorLiveRoomActivity.createRoomInCountdown(params: HashMap<String, String>): String {
    return LegacyLiveClient.createRoom(params)
}
