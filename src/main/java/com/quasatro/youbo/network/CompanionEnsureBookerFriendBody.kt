/*
 * Gson request body carrying a single booking id under the booking_id key.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class CompanionEnsureBookerFriendBody(
    @SerializedName("booking_id") val bookingId: Long
)
