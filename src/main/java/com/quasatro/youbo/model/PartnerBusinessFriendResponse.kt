package com.quasatro.youbo.model

import com.google.gson.annotations.SerializedName

/**
 * 伙伴业务好友状态响应
 */
data class PartnerBusinessFriendResponse(
    @SerializedName("alreadyFriends")
    val alreadyFriends: Boolean = false,

    @SerializedName("businessAccount")
    val businessAccount: String? = null,

    @SerializedName("businessNickname")
    val businessNickname: String? = null,

    @SerializedName("businessFaceURL")
    val businessFaceURL: String? = null
)
