/*
 * Claim request whose bagNo goes out under the JSON key bag_no.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FortuneBagClaimReq(
    @SerializedName("bag_no") val bagNo: String,
)
