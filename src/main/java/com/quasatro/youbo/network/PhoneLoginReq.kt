/*
 * Login request carrying phone number, SMS code and platform ID; only the app version uses a
 * snake_case JSON key.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class PhoneLoginReq(
    val phoneNumber: String,
    val smsCode: String,
    val platformID: Int,
    @SerializedName("app_version")
    val appVersion: String
)
