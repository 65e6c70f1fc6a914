/*
 * Returns the legacy client's open-room JSON, which is read for exist_open_room and
 * open_room_info.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONObject

internal class OpenRoomLookup {
    suspend operator fun invoke(): JSONObject = LegacyLiveClient.hasOpenRoom()
}
