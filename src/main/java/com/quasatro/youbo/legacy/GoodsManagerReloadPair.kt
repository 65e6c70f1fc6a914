package com.quasatro.youbo.legacy

import org.json.JSONArray

private suspend fun goodsManagerReloadPair(streamId: String):
    Pair<List<AnchorLivePanels.ManageGoods>, List<AnchorLivePanels.ManageGoods>> {
    // A failed call or non-array reply becomes an empty list, so one bad load never blocks the
    // other.
    val processed = runCatching { LegacyLiveClient.roomLiveGoods(streamId) as JSONArray }.getOrDefault(JSONArray())
    val unprocessed = runCatching { LegacyLiveClient.notPutawayGoods(streamId) as JSONArray }.getOrDefault(JSONArray())
    return AnchorLivePanels.parseManage(processed) to AnchorLivePanels.parseManage(unprocessed, true)
}
