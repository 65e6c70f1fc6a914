/*
 * Carries the numeric id of an emoji to delete, serialized as "id".
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class DeleteEmojiReq(
    @SerializedName("id") val id: Int
)
