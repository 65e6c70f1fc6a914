/*
 * Gson model carrying a single wallet balance, zero by default.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FortuneBagWalletData(
    @SerializedName("balance")
    val balance: Long = 0L,
)
