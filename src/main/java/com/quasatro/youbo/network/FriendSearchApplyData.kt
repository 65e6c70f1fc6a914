/*
 * Gson model for a friend-search apply result, holding priceCents, balanceCents and entryNo, each
 * with a default.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FriendSearchApplyData(
    @SerializedName("priceCents")
    val priceCents: Long = 0L,
    @SerializedName("balanceCents")
    val balanceCents: Long = 0L,
    @SerializedName("entryNo")
    val entryNo: String = "",
)
