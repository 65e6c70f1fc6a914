/*
 * Gson request body sending real_name and id_card_no for identity verification.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarVerifyIdentityBody(
  @SerializedName("real_name") val realName: String,
  @SerializedName("id_card_no") val idCardNo: String,
)
