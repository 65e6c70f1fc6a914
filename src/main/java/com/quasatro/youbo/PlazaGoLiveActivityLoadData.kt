/*
 * Returns the same liveCates call as fetchRoomTypes, unchanged, as JSONArray.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import org.json.JSONArray

internal suspend fun PlazaGoLiveActivity.loadData(): JSONArray {
    return LegacyLiveClient.liveCates()
}
