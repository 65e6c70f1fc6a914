package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

/** 商品点击上报 product-click-save（静默，失败不影响）。 */
suspend fun reportGoodsClick(activity: LiveRoomActivity) {
    // Exceptions and the response are discarded; callers never see failure.
    runCatching {
        LegacyLiveClient.postLive("index.php?r=lv/goods/product-click-save", mapOf("stream_id" to activity.streamId))
    }
}
