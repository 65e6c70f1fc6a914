package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 档期数据 */
data class CompanionScheduleData(
  @SerializedName("note_id") val noteId: Long = 0L,
  val days: List<CompanionScheduleDay> = emptyList(),
  @SerializedName("booking_dk_beans") val bookingDkBeans: Long = 8800L
)
