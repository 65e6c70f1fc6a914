/*
 * Sends a like toggle for the activity's videoId; unlike the follow call, the request carries no
 * on or off flag, only the video.
 */
package com.quasatro.youbo

internal suspend fun PlazaContentDetailActivity.toggleLikeResult(): Result<Boolean> {
    return runCatching {
        val response = api.anchorPlazaLike(hashMapOf("videoId" to videoId))
        val body = response.body()
        if (response.isSuccessful && body != null && body.code == 10000) {
            true
        } else {
            throw IllegalStateException(body?.msg ?: "HTTP ${response.code()}")
        }
    }
}
