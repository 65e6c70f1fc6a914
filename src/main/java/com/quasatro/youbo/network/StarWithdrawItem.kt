/*
 * Gson model of one withdrawal record that maps snake_case JSON keys through SerializedName. Every
 * parameter has a default, so Kotlin emits a no-arg constructor, and keys missing from the
 * response keep these defaults.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarWithdrawItem(
  val id: Long = 0,
  val amount: Long = 0,
  @SerializedName("cny_fen") val cnyFen: Long = 0,
  @SerializedName("tax_fen") val taxFen: Long = 0,
  @SerializedName("after_tax_cny_fen") val afterTaxCnyFen: Long = 0,
  val status: Int = 0,
  @SerializedName("status_text") val statusText: String? = null,
  @SerializedName("review_remark") val reviewRemark: String? = null,
  @SerializedName("created_at") val createdAt: String? = null,
  @SerializedName("reviewed_at") val reviewedAt: String? = null,
  val nickname: String? = null,
  @SerializedName("avatar_url") val avatarUrl: String? = null,
)
