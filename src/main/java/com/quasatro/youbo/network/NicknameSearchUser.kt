/*
 * Gson maps one nickname-search result into this type; the strings default to empty and
 * inUser1Friends defaults to false.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NicknameSearchUser(
    @SerializedName("username") val username: String = "",
    @SerializedName("account") val account: String = "",
    @SerializedName("faceURL") val faceURL: String = "",
    @SerializedName("gender") val gender: Int? = null,
    @SerializedName("userType") val userType: Int? = null,
    @SerializedName("inUser1Friends") val inUser1Friends: Boolean = false,
    @SerializedName("id2Verified") val id2Verified: Boolean? = null
)
