package com.quasatro.youbo

import com.quasatro.youbo.network.LiveRoomOwner

/**
 * Any thrown call or rejected reply becomes a failed Result; success always carries true.
 */
private suspend fun LiveRoomActivity.toggleFollowResult(
    owner: LiveRoomOwner,
    next: Boolean
): Result<Boolean> = runCatching {
    val body = api.anchorPlazaFollow(
        HashMap<String, Any?>().apply {
            put("userId", owner.userId)
            put("action", if (next) "follow" else "unfollow")
        }
    )
    // 10000 is the server's success code
    if (body.isSuccessful && body.body()?.code == 10000) true
    else error(body.body()?.msg ?: "HTTP ${body.code()}")
}
