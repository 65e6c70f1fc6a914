package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 关注列表项 */
data class FollowListUserRow(
    val account: String = "",
    val username: String = "",
    val faceURL: String = "",
    val gender: Int = 0,
    @SerializedName("ipLocation") val ipLocation: String = "",
)
