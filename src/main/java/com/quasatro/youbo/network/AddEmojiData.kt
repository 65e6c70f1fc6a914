/*
 * Gson-mapped emoji record holding a numeric id, an integer sort value and a URL string.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class AddEmojiData(
    @SerializedName("id") val id: Int,
    @SerializedName("sort") val sort: Int,
    @SerializedName("url") val url: String
)
