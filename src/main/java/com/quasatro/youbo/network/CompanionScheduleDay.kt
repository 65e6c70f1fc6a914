package com.quasatro.youbo.network

/** 某日档期 */
data class CompanionScheduleDay(
  val date: String = "",
  val weekday: String = "",
  val slots: List<CompanionScheduleSlot> = emptyList()
)
