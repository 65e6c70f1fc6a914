/*
 * Deletes one comment by its id on the server and reports the outcome as a Result instead of
 * throwing.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.PlazaCommentItem

internal suspend fun PlazaContentDetailActivity.deleteCommentResult(item: PlazaCommentItem): Result<Boolean> {
    return runCatching {
        val response = api.anchorContentCommentDelete(
            body = hashMapOf(
                "commentId" to item.id
            )
        )
        val body = response.body()
        // Only an HTTP success with a body whose code is 10000 counts as deleted.
        if (!response.isSuccessful || body == null || body.code != 10000) {
            throw IllegalStateException(
                body?.msg ?: "HTTP ${response.code()}"
            )
        }
        true
    }
}
