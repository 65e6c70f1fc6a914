/*
 * Gson-mapped payload holding a thanks message and an optional FortuneBagDetailData, with empty
 * and null defaults.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FortuneBagThanksData(
    @SerializedName("thanksMessage")
    val thanksMessage: String = "",
    @SerializedName("bag")
    val bag: FortuneBagDetailData? = null,
)
