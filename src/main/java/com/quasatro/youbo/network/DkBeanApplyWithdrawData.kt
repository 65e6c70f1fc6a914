package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** apply data */
data class DkBeanApplyWithdrawData(
    @SerializedName("request_id")
    val requestId: Long? = null,
    val amount: Long? = null,
    val status: Int? = null,
    @SerializedName("status_text")
    val statusText: String? = null,
    val wallet: DkBeanWalletData? = null,
)
