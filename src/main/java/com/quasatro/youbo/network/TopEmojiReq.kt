/*
 * Request body holding a single required integer id, which Gson serializes under the JSON key
 * "id".
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class TopEmojiReq(
    @SerializedName("id") val id: Int,
)
