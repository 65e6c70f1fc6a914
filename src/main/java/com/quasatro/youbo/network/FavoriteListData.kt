/*
 * Wraps the favorites array; the list is null when the key is absent.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FavoriteListData(
    @SerializedName("favorites") val favorites: List<FavoriteItem>? = null,
)
