/*
 * Gson request body sending bank_name and bank_card_no to save a bank card.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarSaveBankCardBody(
  @SerializedName("bank_name") val bankName: String,
  @SerializedName("bank_card_no") val bankCardNo: String,
)
