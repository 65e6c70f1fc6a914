/*
 * Fetches storeMine from LegacyLiveClient and turns any thrown exception into null.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONObject

suspend fun PlazaAnchorLiveRoomActivity.storeMineOrNull(): JSONObject? {
    return runCatching { LegacyLiveClient.storeMine() }.getOrNull()
}
