/*
 * Loads the detail map for the current video and content type, wrapping any failure in a Result.
 */
package com.quasatro.youbo

internal suspend fun PlazaContentDetailActivity.loadDetailResult(): Result<Map<String, Any?>> {
    return runCatching {
        val response = api.anchorContentDetail(
            body = hashMapOf(
                "videoId" to videoId,
                "type" to contentType,
                "lastId" to "",
                "tagId" to ""
            )
        )
        // On success, a null data field still ends up as an empty map.
        val body = response.body()
        if (!response.isSuccessful || body == null || body.code != 10000) {
            throw IllegalStateException(
                body?.msg ?: "HTTP ${response.code()}"
            )
        }
        (body.data as Map<String, Any?>?).orEmpty()
    }
}
