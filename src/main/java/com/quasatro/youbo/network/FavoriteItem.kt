/*
 * One favorite entry, mapped by Gson from the JSON keys id, message and createdAt.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FavoriteItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
)
