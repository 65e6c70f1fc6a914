/*
 * Gson model of four booking counts read from snake_case JSON keys, with every count defaulting to
 * zero when it is omitted at construction.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class CompanionBookingsBadgeData(
    @SerializedName("active_count") val activeCount: Long = 0,
    @SerializedName("my_count") val myCount: Long = 0,
    @SerializedName("host_count") val hostCount: Long = 0,
    /** 当前有效的 note 数量 */
    @SerializedName("active_notes_count") val activeNotesCount: Long = 0,
)
