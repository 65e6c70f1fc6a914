/*
 * Holds the response to sending a gift: nested gift, wallet and order objects, plus entry number,
 * order number, status and remark strings.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * The nested objects stay null when their keys are absent.
 */
data class GiftSendData(
    @SerializedName("gift") val gift: GiftItem? = null,
    @SerializedName("entryNo") val entryNo: String = "",
    @SerializedName("wallet") val wallet: GiftWalletData? = null,
    @SerializedName("remark") val remark: String = "",
    @SerializedName("orderNo") val orderNo: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("order") val order: GiftOrderData? = null
)
