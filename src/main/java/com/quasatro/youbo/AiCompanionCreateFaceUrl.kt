package com.quasatro.youbo

/**
 * The create flow's upload shares uploadAvatarInternal with the update flow, null result included.
 */
private suspend fun AiCompanionCreateActivity.uploadCreateFaceUrl(avatar: String): String? {
    return uploadAvatarInternal(avatar)
}
