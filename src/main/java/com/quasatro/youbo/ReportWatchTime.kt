package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

/** 停留时长上报 watch-people。 */
suspend fun reportWatchTime(activity: LiveRoomActivity, secs: Int) {
    runCatching {
        // streamId is sent as room_id; secs as a decimal string.
        LegacyLiveClient.postLive("index.php?r=lv/statistics/watch-people", mapOf("room_id" to activity.streamId, "watch_time" to secs.toString()))
    }
}
