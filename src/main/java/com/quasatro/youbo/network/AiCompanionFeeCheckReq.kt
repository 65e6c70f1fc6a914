package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 资源费用检查请求。 */
data class AiCompanionFeeCheckReq(
  @SerializedName("contentType")
  val contentType: String,
)
