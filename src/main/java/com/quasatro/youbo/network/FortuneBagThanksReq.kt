/*
 * Request body sending a bag number and thanks message under snake_case JSON keys.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class FortuneBagThanksReq(
    @SerializedName("bag_no")
    val bagNo: String,
    @SerializedName("thanks_message")
    val thanksMessage: String = "",
)
