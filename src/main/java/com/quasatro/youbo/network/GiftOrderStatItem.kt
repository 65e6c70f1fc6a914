/*
 * Describes one gift's order figures (id, name, cover and material URLs, price, count and total),
 * read by Gson.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so JSON keys that are absent keep zero or empty values.
 */
data class GiftOrderStatItem(
    @SerializedName("giftId") val giftId: Long = 0L,
    @SerializedName("giftName") val giftName: String = "",
    @SerializedName("coverUrl") val coverUrl: String = "",
    @SerializedName("materialUrl") val materialUrl: String = "",
    @SerializedName("price") val price: Long = 0L,
    @SerializedName("count") val count: Long = 0L,
    @SerializedName("totalPrice") val totalPrice: Long = 0L
)
