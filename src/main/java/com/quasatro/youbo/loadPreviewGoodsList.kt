/*
 * Fetches a goods list through LegacyLiveClient.liveGoods on the IO dispatcher; any thrown
 * exception yields an empty JSONArray instead.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

suspend fun loadPreviewGoodsList(): JSONArray =
    withContext(Dispatchers.IO) {
        runCatching { LegacyLiveClient.liveGoods(false, 1, 50) }.getOrDefault(JSONArray())
    }
