package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * 邀请统计数据
 */
data class InviteCodeData(
    @SerializedName("pid") val pid: String = "",
    @SerializedName("account") val account: String = "",
    @SerializedName("total") val total: Int = 0,
    @SerializedName("level1") val level1: Int = 0,
    @SerializedName("level2") val level2: Int = 0,
    @SerializedName("level3") val level3: Int = 0,
    @SerializedName("myLevel") val myLevel: Int = 0,
    @SerializedName("myInviter") val myInviter: String = ""
)
