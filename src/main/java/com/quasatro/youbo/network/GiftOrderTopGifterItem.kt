/*
 * Describes one sender in a top-gifter ranking: their ID, account, name and face image URL, plus
 * the count and summed price of their gifts.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class GiftOrderTopGifterItem(
    @SerializedName("senderUserId") val senderUserId: Long = 0L,
    @SerializedName("senderAccount") val senderAccount: String = "",
    @SerializedName("senderName") val senderName: String = "",
    @SerializedName("senderFaceUrl") val senderFaceUrl: String = "",
    @SerializedName("count") val count: Long = 0L,
    @SerializedName("totalPrice") val totalPrice: Long = 0L
)
