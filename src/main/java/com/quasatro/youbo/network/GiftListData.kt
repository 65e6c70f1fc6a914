/*
 * Gson model for a gift list response, holding items and a total count.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class GiftListData(
    @SerializedName("list")
    val list: List<GiftItem> = emptyList(),
    @SerializedName("total")
    val total: Int = 0,
)
