/*
 * Holds one month's gift-order summary as Gson decodes it from JSON: received totals, a pie
 * breakdown, a monthly trend and two top-gifter rankings.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use; keys
 * absent from the JSON then keep these empty strings, zeros or empty lists.
 */
data class GiftOrderAnalyticsData(
    @SerializedName("yearMonth")
    val yearMonth: String = "",
    @SerializedName("yearMonthLabel")
    val yearMonthLabel: String = "",
    @SerializedName("totalReceivedPrice")
    val totalReceivedPrice: Long = 0L,
    @SerializedName("totalReceivedCount")
    val totalReceivedCount: Long = 0L,
    @SerializedName("pie")
    val pie: List<GiftOrderStatItem> = emptyList(),
    @SerializedName("monthlyTrend")
    val monthlyTrend: List<GiftOrderMonthStatItem> = emptyList(),
    @SerializedName("topGiftersByCount")
    val topGiftersByCount: List<GiftOrderTopGifterItem> = emptyList(),
    @SerializedName("topGiftersByValue")
    val topGiftersByValue: List<GiftOrderTopGifterItem> = emptyList(),
)
