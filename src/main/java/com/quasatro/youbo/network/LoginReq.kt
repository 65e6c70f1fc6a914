/*
 * Login request body; Gson writes appVersion under the JSON key app_version.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class LoginReq(
    val account: String,
    val password: String,
    val platformID: Int,
    @SerializedName("app_version") val appVersion: String
)
