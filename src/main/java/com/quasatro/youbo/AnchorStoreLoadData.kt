/*
 * Refreshes the activity's token, then fetches store, profile and expiry flag into a Result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONObject

suspend fun loadAnchorStoreData(activity: AnchorStoreActivity): Result<Triple<JSONObject?, JSONObject?, Boolean>> =
    runCatching {
        activity.token = LegacyLiveClient.legacyToken()
        val store = LegacyLiveClient.storeMine()
        val prof = LegacyLiveClient.profile()
        // A failed expiry check counts as false rather than failing the whole load.
        val expired = runCatching { LegacyLiveClient.anchorExpired() }.getOrDefault(false)
        Triple(store, prof, expired)
    }
