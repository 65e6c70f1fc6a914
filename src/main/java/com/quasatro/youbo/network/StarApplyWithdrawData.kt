/*
 * Gson target for a withdrawal reply; every field is nullable, so a key missing from the JSON
 * stays null.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarApplyWithdrawData(
    @SerializedName("request_id")
    val requestId: Long? = null,
    val amount: Long? = null,
    val status: Int? = null,
    @SerializedName("status_text")
    val statusText: String? = null,
    val wallet: StarWalletData? = null,
)
