/*
 * Describes one custom emoji by its id, sort value and image url.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Only ex has a default, so any direct construction must pass id, sort and url.
 */
data class CustomEmoji(
    @SerializedName("id") val id: Int,
    @SerializedName("sort") val sort: Int,
    @SerializedName("url") val url: String,
    @SerializedName("ex") val ex: String? = null,
)
