package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

/**
 * 主播推荐列表响应
 */
data class RtcAnchorRecommendListData(
    @SerializedName("list") val list: List<RtcAnchorRecommendItem>?
)
