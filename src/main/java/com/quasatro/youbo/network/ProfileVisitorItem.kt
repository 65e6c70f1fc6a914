/*
 * Gson-mapped single entry of a profile visitor list: visitor account, nickname, avatar URL, and
 * last visit time as both a Unix value and date text.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class ProfileVisitorItem(
    val id: Long = 0L,
    @SerializedName("visitorAccount") val visitorAccount: String = "",
    @SerializedName("visitorNickname") val visitorNickname: String = "",
    @SerializedName("visitorFaceURL") val visitorFaceURL: String = "",
    @SerializedName("lastVisitedAtUnix") val lastVisitedAtUnix: Long = 0L,
    @SerializedName("lastVisitedAtDate") val lastVisitedAtDate: String = ""
)
