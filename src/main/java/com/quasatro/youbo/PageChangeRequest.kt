/*
 * Sends the activity's pptPage for its streamId to LegacyLiveClient; callers never learn whether
 * the call succeeded.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

/**
 * 同步 PPT 当前页码，失败时忽略。
 */
internal suspend fun PlazaAnchorLiveRoomActivity.pageChangeRequest() {
    runCatching {
        LegacyLiveClient.demoPageChange(streamId, pptPage)
    }
}
