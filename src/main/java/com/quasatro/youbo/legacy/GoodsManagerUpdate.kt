package com.quasatro.youbo.legacy

import kotlin.jvm.internal.Ref

/**
 * Failures from either call are captured in the Result rather than thrown.
 */
internal suspend fun goodsManagerUpdate(tabIndex: Ref.IntRef, streamId: String, ids: List<String>): Result<Unit> =
    runCatching {
        // Tab 0 shows listed goods, so the selection is taken off sale; otherwise it is put on sale.
        if (tabIndex.element == 0) {
            LegacyLiveClient.soldOutGoods(streamId, ids)
        } else {
            LegacyLiveClient.putawayGoods(streamId, ids)
        }
    }
