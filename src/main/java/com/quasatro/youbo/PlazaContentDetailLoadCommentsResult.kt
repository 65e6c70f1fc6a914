/*
 * Fetches page 1 of top-level comments (parentId 0) for the current video as raw maps wrapped in a
 * Result.
 */
package com.quasatro.youbo

internal suspend fun PlazaContentDetailActivity.loadCommentsResult(): Result<List<Map<String, Any?>>> {
    return runCatching {
        val response = api.anchorContentComments(
            body = hashMapOf(
                "videoId" to videoId,
                "page" to 1,
                "parentId" to 0
            )
        )
        val body = response.body()
        // Any other outcome becomes a failure carrying the server message, or the HTTP status when
        // there is no body.
        if (!response.isSuccessful || body == null || body.code != 10000) {
            throw IllegalStateException(
                body?.msg ?: "HTTP ${response.code()}"
            )
        }
        (body.data as Map<*, *>?)?.get("list") as? List<Map<String, Any?>> ?: emptyList()
    }
}
