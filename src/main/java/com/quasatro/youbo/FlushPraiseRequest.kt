package com.quasatro.youbo

internal suspend fun LiveRoomActivity.flushPraiseRequest(count: Int) {
    // The Result is discarded, so a failed praise post is dropped without notice.
    runCatching {
        api.anchorLivePraise(
            hashMapOf(
                "streamId" to streamId,
                "roomGroupId" to (room?.roomGroupId.orEmpty()),
                "count" to count,
            ),
        )
    }
}
