/*
 * Fetches the goods for the activity's current streamId off the caller's thread, returning an
 * empty JSONArray whenever the call throws.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

suspend fun loadWindowGoodsList(activity: PlazaAnchorLiveRoomActivity): JSONArray =
    withContext(Dispatchers.IO) {
        runCatching { LegacyLiveClient.roomLiveGoods(activity.streamId) }.getOrDefault(JSONArray())
    }
