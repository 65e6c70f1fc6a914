package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * AI 计费 / 免费额度
 */
data class AiCompanionFeeCheckData(
    @SerializedName("need_charge")  val needCharge: Boolean = false,
    @SerializedName("fee_fen")      val feeFen: Long = 0L,
    @SerializedName("fee_beans")    val feeBeans: Long = 0L,
    @SerializedName("free_quota")   val freeQuota: Int = 0,
    @SerializedName("used_today")   val usedToday: Int = 0,
    @SerializedName("balance_fen")  val balanceFen: Long = 0L,
    @SerializedName("balance_beans") val balanceBeans: Long = 0L
)
