/*
 * Gson model of the matched peer carried in RtcMatchData.partner. Absent JSON keys stay null.
 */
package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

data class RtcMatchPartner(
    @SerializedName("userId") val userId: Long?,
    @SerializedName("account") val account: String?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("faceURL") val faceURL: String?,
    @SerializedName("gender") val gender: Int?,
)
