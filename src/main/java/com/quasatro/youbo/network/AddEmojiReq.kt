/*
 * Gson-mapped request to add an emoji; ex is optional and defaults to null.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class AddEmojiReq(
    @SerializedName("emojiUrl") val emojiUrl: String,
    @SerializedName("ex") val ex: String? = null
)
