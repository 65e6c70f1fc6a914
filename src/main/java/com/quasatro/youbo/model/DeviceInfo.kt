/*
 * Device and app details whose JSON keys are set explicitly through Gson's SerializedName,
 * matching each property name.
 */
package com.quasatro.youbo.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so a no-argument constructor exists.
 */
data class DeviceInfo(
    @SerializedName("appVersion")
    val appVersion: String = "",

    @SerializedName("deviceBrand")
    val deviceBrand: String = "",

    @SerializedName("deviceModel")
    val deviceModel: String = "",

    @SerializedName("deviceSystemVersion")
    val deviceSystemVersion: String = "",

    @SerializedName("deviceVersion")
    val deviceVersion: String = "",

    @SerializedName("lastIP")
    val lastIP: String = ""
)
