package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * 礼物订单列表
 */
data class GiftOrderListData(
    @SerializedName("list")
    val list: List<GiftOrderData> = emptyList(),
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("direction")
    val direction: String = ""
)
