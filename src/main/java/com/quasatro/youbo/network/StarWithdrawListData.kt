/*
 * Gson model of one page of withdrawal records. It holds paging counters with an optional monthly
 * tax summary and per-month groups.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarWithdrawListData(
  val list: List<StarWithdrawItem>? = null,
  val total: Int = 0,
  val page: Int = 1,
  @SerializedName("pageSize") val pageSize: Int = 20,
  @SerializedName("monthly_tax") val monthlyTax: StarWithdrawMonthlyTaxData? = null,
  @SerializedName("month_groups") val monthGroups: List<StarWithdrawMonthGroupData>? = null,
)
