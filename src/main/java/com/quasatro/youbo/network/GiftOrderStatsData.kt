/*
 * Wraps a list of per-gift order statistics with a total and a direction string, parsed by Gson.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class GiftOrderStatsData(
    @SerializedName("list") val list: List<GiftOrderStatItem> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("direction") val direction: String = ""
)
