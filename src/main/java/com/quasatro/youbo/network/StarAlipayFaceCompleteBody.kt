/*
 * Body carrying the certify_id that completes an Alipay face verification.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarAlipayFaceCompleteBody(
    @SerializedName("certify_id") val certifyId: String,
)
