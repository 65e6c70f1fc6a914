package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 官方表情包表情 */
data class OfficialEmoji(
    @SerializedName("id") val id: Int,
    @SerializedName("url") val url: String,
    @SerializedName("faceName") val faceName: String? = null,
    @SerializedName("sort") val sort: Int
)
