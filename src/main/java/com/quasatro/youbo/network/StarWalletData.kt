/*
 * Gson model of a Star wallet; balance uses its own property name as the JSON key, the other
 * fields use snake_case keys, and absent keys default to zero.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarWalletData(
  val balance: Long = 0,
  @SerializedName("frozen_balance") val frozenBalance: Long = 0,
  @SerializedName("pending_withdraw") val pendingWithdraw: Long = 0,
  @SerializedName("total_income") val totalIncome: Long = 0,
  @SerializedName("total_expense") val totalExpense: Long = 0,
  @SerializedName("withdraw_remaining_amount") val withdrawRemainingAmount: Long = 0,
  /** 人民币 1 元对应的 Star 数 */
  @SerializedName("star_per_cny_yuan") val starPerCnyYuan: Double = 0.0,
)
