/*
 * Gson fills this from a recharge order status reply; every field is nullable, so absent keys stay
 * null.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class DkBeanRechargeOrderStatusData(
    @SerializedName("order_no")
    val orderNo: String? = null,

    val status: Int? = null,

    @SerializedName("status_text")
    val statusText: String? = null,

    val wallet: DkBeanWalletData? = null,
)
