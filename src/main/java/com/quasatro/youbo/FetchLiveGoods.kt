package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

import org.json.JSONArray

/** 直播间正在卖的商品列表。失败返回 []。 */
internal suspend fun LiveRoomActivity.fetchLiveGoods(): JSONArray {
    // This reads the current streamId, and any Throwable, including cancellation, gives an empty
    // array.
    return try { LegacyLiveClient.roomLiveGoods(streamId) } catch (_: Throwable) { JSONArray() }
}
