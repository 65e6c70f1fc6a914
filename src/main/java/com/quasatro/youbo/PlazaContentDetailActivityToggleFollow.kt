/*
 * Follows the content's user when next is true, otherwise unfollows, and reports the outcome as a
 * Result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.PlazaContentItem

internal suspend fun PlazaContentDetailActivity.toggleFollowResult(
    content: PlazaContentItem,
    next: Boolean
): Result<Boolean> {
    return runCatching {
        val response = api.anchorPlazaFollow(
            hashMapOf(
                "userId" to content.userId,
                "action" to if (next) "follow" else "unfollow"
            )
        )
        val body = response.body()
        // Anything short of a 2xx response with body code 10000 throws, which runCatching turns
        // into a failure.
        if (response.isSuccessful && body != null && body.code == 10000) {
            true
        } else {
            throw IllegalStateException(body?.msg ?: "HTTP ${response.code()}")
        }
    }
}
