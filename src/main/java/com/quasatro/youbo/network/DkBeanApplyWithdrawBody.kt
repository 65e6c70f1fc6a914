package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 申请提现请求 body */
data class DkBeanApplyWithdrawBody(
    val amount: Long,
    @SerializedName("idempotency_key")
    val idempotencyKey: String? = null,
)
