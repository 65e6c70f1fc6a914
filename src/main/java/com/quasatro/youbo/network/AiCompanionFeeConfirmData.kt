/*
 * Carries a fee confirmation response; because every field has a default, a field missing from the
 * JSON stays false or zero.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class AiCompanionFeeConfirmData(
  @SerializedName("charged")
  val charged: Boolean = false,
  @SerializedName("fee_fen")
  val feeFen: Long = 0,
  @SerializedName("fee_beans")
  val feeBeans: Long = 0,
  @SerializedName("balance_after_fen")
  val balanceAfterFen: Long = 0,
)
