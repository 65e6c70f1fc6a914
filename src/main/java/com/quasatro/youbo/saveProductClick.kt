/*
 * Posts the activity's streamId to the product-click-save route, swallowing any exception and
 * discarding the response.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

suspend fun saveProductClick(activity: PlazaAnchorLiveRoomActivity) {
    // This runs on whatever dispatcher the caller uses; reportProductClick supplies the IO
    // dispatcher.
    runCatching {
        LegacyLiveClient.postLive(
            "index.php?r=lv/goods/product-click-save",
            mapOf("stream_id" to activity.streamId),
        )
    }
}
