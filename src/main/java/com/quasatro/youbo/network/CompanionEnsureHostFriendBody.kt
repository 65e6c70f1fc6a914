/*
 * Gson request body wrapping a single booking id, serialized as booking_id.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class CompanionEnsureHostFriendBody(
    @SerializedName("booking_id") val bookingId: Long
)
