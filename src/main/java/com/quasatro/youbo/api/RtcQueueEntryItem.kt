/*
 * Gson-mapped entry for one user in an RTC queue listing, with profile fields, wait time in
 * milliseconds and optional distance and status flags.
 */
package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

data class RtcQueueEntryItem(
  @SerializedName("userId") val userId: Long?,
  @SerializedName("account") val account: String?,
  @SerializedName("nickname") val nickname: String?,
  @SerializedName("faceURL") val faceURL: String?,
  @SerializedName("gender") val gender: Int?,
  @SerializedName("waitedMs") val waitedMs: Long?,
  @SerializedName("distanceMeters") val distanceMeters: Long? = null,
  @SerializedName("isAnchor") val isAnchor: Boolean? = false,
  @SerializedName("isWaiting") val isWaiting: Boolean? = false,
  @SerializedName("queueStatus") val queueStatus: String? = null
)
