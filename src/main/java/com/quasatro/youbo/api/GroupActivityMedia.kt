/*
 * Models one media item posted in a group activity and builds it from an untyped map, accepting
 * the map only when it carries both a media id and a media URL.
 */
package com.quasatro.youbo.api

import kotlin.ranges.coerceAtLeast
import kotlin.text.isBlank

data class GroupActivityMedia(
    val mediaId: String,
    val activityId: String,
    val groupId: String,
    val account: String,
    val displayName: String,
    val faceUrl: String,
    val mediaType: String,
    val mediaUrl: String,
    val thumbnailUrl: String,
    val width: Int,
    val height: Int,
    val durationMs: Long,
    val createdAtMs: Long,
) {
    /**
     * Compares against the exact string "video", so any other value, including an empty or
     * differently cased type, counts as not a video.
     */
    val isVideo: Boolean
        get() = mediaType == "video"

    companion object {
        /**
         * Returns null when mediaId or mediaUrl is absent or blank; every other text field falls
         * back to an empty string.
         */
        fun fromMap(map: Map<*, *>): GroupActivityMedia? {
            val mediaId = map["mediaId"]?.toString().orEmpty()
            val mediaUrl = map["mediaUrl"]?.toString().orEmpty()
            if (mediaId.isBlank() || mediaUrl.isBlank()) return null
            // Width and height are raised to at least 1, so a width of 0 or -5 becomes 1.
            return GroupActivityMedia(
                mediaId = mediaId,
                activityId = map["activityId"]?.toString().orEmpty(),
                groupId = map["groupId"]?.toString().orEmpty(),
                account = map["account"]?.toString().orEmpty(),
                displayName = map["displayName"]?.toString().orEmpty(),
                faceUrl = map["faceUrl"]?.toString().orEmpty(),
                mediaType = map["mediaType"]?.toString().orEmpty(),
                mediaUrl = mediaUrl,
                thumbnailUrl = map["thumbnailUrl"]?.toString().orEmpty(),
                width = map["width"].asInt().coerceAtLeast(1),
                height = map["height"].asInt().coerceAtLeast(1),
                durationMs = map["durationMs"].asLong(),
                createdAtMs = map["createdAtMs"].asLong(),
            )
        }
    }
}
