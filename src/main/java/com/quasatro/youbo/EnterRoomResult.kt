package com.quasatro.youbo

internal suspend fun LiveRoomActivity.enterRoomResult() = runCatching {
    val response = api.anchorLiveRoom(
        hashMapOf(
            "streamId" to streamId,
        ),
    )
    val body = response.body()
    // Success requires an HTTP 2xx, a body, and code 10000; anything else fails the Result.
    if (response.isSuccessful && body != null && body.code == 10000) {
        body.data.orEmpty()
    } else {
        throw IllegalStateException(body?.msg ?: "HTTP ${response.code()}")
    }
}
