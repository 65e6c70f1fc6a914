package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

/** 延长通话的结果：新的结束时间与每分钟单价 */
data class RtcMatchExtendData(
    @SerializedName("sessionEndAt") val sessionEndAt: Long?,
    @SerializedName("beansPerMinute") val beansPerMinute: Long?,
)
