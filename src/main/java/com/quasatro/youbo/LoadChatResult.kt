package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

internal suspend fun LiveRoomActivity.loadChatResult() = runCatching {
    val array = LegacyLiveClient.liveChat(streamId, 0)
    buildList {
        for (index in 0 until array.length()) {
            // Non-object entries are skipped; each object becomes a key-to-value map.
            val item = array.optJSONObject(index) ?: continue
            add(item.keys().asSequence().associateWith { key -> item.get(key) })
        }
    }
}
