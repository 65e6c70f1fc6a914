package com.quasatro.youbo

/**
 * The update flow's upload uses the same uploadAvatarInternal path as creation, null result
 * included.
 */
private suspend fun AiCompanionCreateActivity.uploadUpdateFaceUrl(avatar: String): String? {
    return uploadAvatarInternal(avatar)
}
