/*
 * Posts text as a comment on the activity's videoId and reports the outcome as a Result.
 */
package com.quasatro.youbo

internal suspend fun PlazaContentDetailActivity.sendCommentResult(text: String): Result<Boolean> {
    return runCatching {
        val response = api.anchorContentComment(
            hashMapOf(
                "videoId" to videoId,
                "content" to text,
                "commentId" to 0
            )
        )
        val body = response.body()
        if (response.isSuccessful && body != null && body.code == 10000) {
            true
        } else {
            // The failure message is the body's msg, or the HTTP status when the body or msg is
            // null.
            throw IllegalStateException(body?.msg ?: "HTTP ${response.code()}")
        }
    }
}
