/*
 * Withdrawal request body; by default Gson leaves out a null idempotency_key.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarApplyWithdrawBody(
    val amount: Long,
    @SerializedName("idempotency_key")
    val idempotencyKey: String? = null,
)
