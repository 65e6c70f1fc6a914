/*
 * Reads the chosen image and downscales it if needed. It then uploads it with a token from
 * loadAccess and returns the Ok value or throws the Err message.
 */
package com.quasatro.youbo

import android.net.Uri
import com.quasatro.youbo.legacy.LegacyAuthApi
import com.quasatro.youbo.legacy.LegacyLiveClient

internal suspend fun PlazaGoLiveActivity.uploadCoverUrl(uri: Uri): String {
    // The whole image is read into memory first, and a null stream throws.
    val access = contentResolver.openInputStream(uri)?.use { input -> input.readBytes() }
        ?: throw IllegalStateException("读取图片失败")

    val accessRes = LegacyLiveClient.loadAccess()
    val token = accessRes.token
    val filename = "golive_cover_${System.currentTimeMillis()}.jpg"
    val uploaded = LegacyAuthApi.uploadMaterial(token, filename, downscaleIfNeeded(access))
    return when (uploaded) {
        is LegacyAuthApi.Result.Ok -> uploaded.value
        is LegacyAuthApi.Result.Err -> throw IllegalStateException(uploaded.message)
    }
}
