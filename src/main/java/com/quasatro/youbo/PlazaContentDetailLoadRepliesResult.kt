/*
 * Fetches page 1 of replies under one comment, using its id as parentId, and returns them as raw
 * maps in a Result.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.PlazaCommentItem

internal suspend fun PlazaContentDetailActivity.loadRepliesResult(item: PlazaCommentItem): Result<List<Map<String, Any?>>> {
    return runCatching {
        // Exceptions from the call itself, such as network errors, still surface as a failed
        // Result.
        val response = api.anchorContentComments(
            body = hashMapOf(
                "videoId" to videoId,
                "page" to 1,
                "parentId" to item.id
            )
        )
        val body = response.body()
        // A failed reply request yields an empty list instead of an error
        if (!response.isSuccessful || body == null || body.code != 10000) {
            emptyList()
        } else {
            (body.data as Map<*, *>?)?.get("list") as? List<Map<String, Any?>> ?: emptyList()
        }
    }
}
