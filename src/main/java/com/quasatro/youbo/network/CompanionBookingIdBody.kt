/*
 * Gson request body whose only field is the booking id, sent as booking_id.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class CompanionBookingIdBody(
    @SerializedName("booking_id") val bookingId: Long
)
