package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

/** RTC 主播推荐列表项 */
data class RtcAnchorRecommendItem(
    @SerializedName("userId") val userId: Long?,
    @SerializedName("account") val account: String?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("faceURL") val faceURL: String?,
    @SerializedName("gender") val gender: Int?,
)
