/*
 * Gson model of a cumulative withdrawal tax summary that holds identity fields, running fen totals
 * and an optional bracket object. Because every parameter has a default, keys missing from the
 * response become zero or null.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarWithdrawMonthlyTaxData(
  @SerializedName("real_name") val realName: String? = null,
  @SerializedName("id_card_mask") val idCardMask: String? = null,
  @SerializedName("consecutive_months") val consecutiveMonths: Int = 0,
  @SerializedName("cum_cny_fen") val cumCnyFen: Long = 0,
  @SerializedName("cum_tax_fen") val cumTaxFen: Long = 0,
  @SerializedName("cum_after_tax_fen") val cumAfterTaxFen: Long = 0,
  @SerializedName("monthly_cum_fen") val monthlyCumFen: Long = 0,
  @SerializedName("taxable_fen") val taxableFen: Long = 0,
  val bracket: StarWithdrawTaxBracketData? = null,
)
