package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * IM custom-message payload.
 */
data class FortuneBagImPayload(
    @SerializedName("description") val description: String = "",
    @SerializedName("data") val data: Map<String, Any>? = null,
    @SerializedName("extension") val extension: Map<String, Any>? = null
)
