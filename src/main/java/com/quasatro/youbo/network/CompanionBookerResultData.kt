package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 下单方摘要（账号、昵称、头像及是否已是好友） */
data class CompanionBookerResultData(
    @SerializedName("booking_id") val bookingId: Long = 0L,
    @SerializedName("booker_account") val bookerAccount: String = "",
    @SerializedName("booker_nickname") val bookerNickname: String = "",
    @SerializedName("booker_face_url") val bookerFaceUrl: String = "",
    @SerializedName("already_friends") val alreadyFriends: Boolean = false,
)
