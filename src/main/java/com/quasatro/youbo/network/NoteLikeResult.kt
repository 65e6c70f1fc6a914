/*
 * Like count and liked state for a note, read from snake_case JSON keys.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteLikeResult(
    @SerializedName("like_count") val likeCount: Long = 0,
    @SerializedName("is_liked") val isLiked: Boolean = false
)
