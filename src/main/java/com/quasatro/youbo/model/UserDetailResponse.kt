package com.quasatro.youbo.model

import com.google.gson.annotations.SerializedName

/**
 * 用户详情响应数据
 */
data class UserDetailResponse(
    @SerializedName("account")
    val account: String = "",

    @SerializedName("username")
    val username: String = "",

    @SerializedName("phoneNumber")
    val phoneNumber: String = "",

    @SerializedName("faceURL")
    val faceURL: String = "",

    @SerializedName("enableAccountSearch")
    val enableAccountSearch: Boolean = false,

    @SerializedName("enablePhoneSearch")
    val enablePhoneSearch: Boolean = true,

    @SerializedName("gender")
    val gender: Int = 0,

    @SerializedName("genderUpdatedAt")
    val genderUpdatedAt: Long = 0L,

    @SerializedName("isAnchor")
    val isAnchor: Boolean = false,

    @SerializedName("deviceInfo")
    val deviceInfo: DeviceInfo? = null
)
