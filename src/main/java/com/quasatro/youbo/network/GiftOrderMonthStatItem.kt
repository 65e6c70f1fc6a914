/*
 * Holds one month's gift order count and summed price, read from JSON by Gson under matching keys.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class GiftOrderMonthStatItem(
    @SerializedName("yearMonth") val yearMonth: String = "",
    @SerializedName("label") val label: String = "",
    @SerializedName("count") val count: Long = 0L,
    @SerializedName("totalPrice") val totalPrice: Long = 0L
)
