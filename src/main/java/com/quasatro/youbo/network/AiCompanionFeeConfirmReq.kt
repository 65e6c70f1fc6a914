package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 确认收费请求。 */
data class AiCompanionFeeConfirmReq(
  @SerializedName("contentType")
  val contentType: String,
  @SerializedName("clientMsgId")
  val clientMsgId: String? = null,
)
