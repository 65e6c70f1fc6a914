/*
 * Claim result: whether the bag was already claimed, the amount as a string and in cents, and the
 * nested bag and wallet details.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FortuneBagClaimData(
    @SerializedName("alreadyClaimed") val alreadyClaimed: Boolean = false,
    @SerializedName("amount") val amount: String = "",
    @SerializedName("amountCents") val amountCents: Long = 0L,
    @SerializedName("bag") val bag: FortuneBagDetailData? = null,
    @SerializedName("wallet") val wallet: FortuneBagWalletData? = null,
)
