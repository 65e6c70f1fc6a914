package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Response data for sending a fortune bag.
 */
data class FortuneBagSendData(
    @SerializedName("bagNo") val bagNo: String = "",
    @SerializedName("bag") val bag: FortuneBagDetailData? = null,
    @SerializedName("wallet") val wallet: FortuneBagWalletData? = null,
    @SerializedName("im") val im: FortuneBagImPayload? = null
)
