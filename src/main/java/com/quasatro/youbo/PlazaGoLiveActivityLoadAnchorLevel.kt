/*
 * Returns LegacyLiveClient.storeMine's JSON object unchanged, as a suspending extension.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import org.json.JSONObject

internal suspend fun PlazaGoLiveActivity.loadAnchorLevel(): JSONObject {
    return LegacyLiveClient.storeMine()
}
