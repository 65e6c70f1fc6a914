/*
 * Gson-mapped record of one past RTC match, pairing room and timing fields with a summary of the
 * partner. Every field is nullable, so a key missing from the JSON yields null instead of failing
 * the parse.
 */
package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

data class RtcMatchRecordItem(
  @SerializedName("id") val id: Long?,
  @SerializedName("roomId") val roomId: String?,
  @SerializedName("matchedAt") val matchedAt: Long?,
  @SerializedName("endedAt") val endedAt: Long?,
  @SerializedName("durationSec") val durationSec: Long?,
  @SerializedName("partnerId") val partnerId: Long?,
  @SerializedName("partnerAccount") val partnerAccount: String?,
  @SerializedName("partnerNickname") val partnerNickname: String?,
  @SerializedName("partnerFaceURL") val partnerFaceURL: String?,
  @SerializedName("partnerGender") val partnerGender: Int?,
  @SerializedName("distanceMeters") val distanceMeters: Long? = null,
  @SerializedName("partnerWaiting") val partnerWaiting: Boolean? = null
)
