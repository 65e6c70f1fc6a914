/*
 * Sends a share for videoId, discarding the response and any thrown exception.
 */
package com.quasatro.youbo

internal suspend fun PlazaContentDetailActivity.shareContent() {
    runCatching {
        api.anchorContentShare(hashMapOf("videoId" to videoId))
    }
}
