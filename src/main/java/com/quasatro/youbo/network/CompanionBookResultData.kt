package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 陪伴预约结果 */
data class CompanionBookResultData(
    @SerializedName("booking_id") val bookingId: Long = 0,
    @SerializedName("host_account") val hostAccount: String = "",
    @SerializedName("host_nickname") val hostNickname: String = "",
    @SerializedName("host_face_url") val hostFaceURL: String = "",
    @SerializedName("already_friends") val alreadyFriends: Boolean = false,
)
