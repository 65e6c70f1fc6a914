/*
 * Reports a play of the current video, ignoring the response and any error.
 */
package com.quasatro.youbo

internal suspend fun PlazaContentDetailActivity.playContent() {
    runCatching {
        api.anchorContentPlay(
            body = hashMapOf(
                "videoId" to videoId
            )
        )
    }
}
