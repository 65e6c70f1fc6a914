/*
 * Gson request body holding a booking id, an approve flag that defaults to false, and
 * reject_reason text that defaults to empty.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class CompanionHostReviewCancelBody(
    @SerializedName("booking_id") val bookingId: Long,
    val approve: Boolean = false,
    @SerializedName("reject_reason") val rejectReason: String = "",
)
