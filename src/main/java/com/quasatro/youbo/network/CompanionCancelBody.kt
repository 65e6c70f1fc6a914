/*
 * Gson request body holding a booking id and an optional reason that is empty by default.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class CompanionCancelBody(
    @SerializedName("booking_id") val bookingId: Long,
    val reason: String = "",
)
