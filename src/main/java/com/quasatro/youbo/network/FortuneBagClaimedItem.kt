package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** One claim record. */
data class FortuneBagClaimedItem(
    @SerializedName("packetId") val packetId: Long = 0,
    @SerializedName("seq") val seq: Int = 0,
    @SerializedName("amountCents") val amountCents: Long = 0,
    @SerializedName("amount") val amount: String = "",
    @SerializedName("claimerAccount") val claimerAccount: String = "",
    @SerializedName("claimerName") val claimerName: String = "",
    @SerializedName("claimerFaceURL") val claimerFaceUrl: String = "",
    @SerializedName("claimedAt") val claimedAt: String = "",
    @SerializedName("thanksMessage") val thanksMessage: String = ""
)
