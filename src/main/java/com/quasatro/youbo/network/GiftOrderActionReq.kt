/*
 * Request body naming a gift order and an optional thanks message in snake_case.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class GiftOrderActionReq(
    @SerializedName("order_no")
    val orderNo: String,
    @SerializedName("thanks_message")
    val thanksMessage: String = "",
)
