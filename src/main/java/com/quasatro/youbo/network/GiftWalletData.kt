package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * 礼物钱包余额 data
 */
data class GiftWalletData(
    @SerializedName("balance") val balance: Long = 0,
)
