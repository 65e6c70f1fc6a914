package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient
import org.json.JSONArray

/** 橱窗商品列表（introductionGoods），失败时返回空数组。 */
suspend fun loadWindowGoodsArray(activity: LiveRoomActivity): JSONArray = runCatching {
    // Any exception yields an empty JSONArray instead of propagating to callers.
    LegacyLiveClient.introductionGoods(activity.streamId)
}.getOrElse { JSONArray() }
