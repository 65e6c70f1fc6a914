/*
 * Gson reads one recharge package here: price in both fen and yuan, bean amount, payment channels;
 * missing numeric keys default to zero.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class DkBeanRechargePackageItem(
    val id: Long = 0,
    val title: String? = null,

    @SerializedName("cny_fen")
    val cnyFen: Long = 0,

    @SerializedName("cny_yuan")
    val cnyYuan: Double = 0.0,

    @SerializedName("bean_amount")
    val beanAmount: Long = 0,

    @SerializedName("apple_product_id")
    val appleProductId: String? = null,

    @SerializedName("pay_channels")
    val payChannels: List<String>? = null,
)
