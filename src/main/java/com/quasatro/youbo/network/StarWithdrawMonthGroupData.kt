package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 按月汇总（合计单位人民币分）。 */
data class StarWithdrawMonthGroupData(
  val ym: String? = null,
  @SerializedName("month_text") val monthText: String? = null,
  @SerializedName("total_fen") val totalFen: Long = 0,
  val count: Int = 0,
)
