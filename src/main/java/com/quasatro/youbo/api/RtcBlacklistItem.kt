package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

/**
 * 黑名单项
 */
data class RtcBlacklistItem(
    @SerializedName("account") val account: String?,       // 被封禁用户账号
    @SerializedName("nickname") val nickname: String?,     // 被封禁用户昵称
    @SerializedName("faceURL") val faceURL: String?,       // 被封禁用户头像
    @SerializedName("createTime") val createTime: Long?    // 封禁时间
)
