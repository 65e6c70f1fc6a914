/*
 * Returns LegacyLiveClient.liveCates's category array unchanged, as a suspending extension.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import org.json.JSONArray

internal suspend fun PlazaGoLiveActivity.fetchRoomTypes(): JSONArray {
    return LegacyLiveClient.liveCates()
}
