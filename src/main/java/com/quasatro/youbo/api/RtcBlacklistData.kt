package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

/**
 * 黑名单列表响应
 */
data class RtcBlacklistData(
    @SerializedName("list") val list: List<RtcBlacklistItem>?
)
