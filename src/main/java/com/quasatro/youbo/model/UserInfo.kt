/*
 * Holds one user's account, session tokens, profile and search settings as an immutable value that
 * Gson fills from JSON keys named the same as each property.
 */
package com.quasatro.youbo.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor; a key missing from the
 * JSON then keeps its default here. enablePhoneSearch alone defaults to true, and remarkName,
 * remark and deviceInfo stay null when absent.
 */
data class UserInfo(
    @SerializedName("account")
    val account: String = "",
    
    @SerializedName("imToken")
    val imToken: String = "",
    
    @SerializedName("imTokenExpires")
    val imTokenExpires: Long = 0,
    
    @SerializedName("jwtExpiresAtForDay")
    val jwtExpiresAtForDay: Int = 0,
    
    @SerializedName("token")
    val token: String = "",
    
    @SerializedName("username")
    val username: String = "",
    
    @SerializedName("inUser1Friends")
    val inUser1Friends: Boolean = false,
    
    @SerializedName("friendshipStatus")
    val friendshipStatus: Boolean = false,
    
    @SerializedName("phoneNumber")
    val phoneNumber: String = "",
    
    @SerializedName("faceURL")
    val faceURL: String = "",
    
    @SerializedName("enableAccountSearch")
    val enableAccountSearch: Boolean = false,
    
    @SerializedName("enablePhoneSearch")
    val enablePhoneSearch: Boolean = true,
    
    @SerializedName("gender")
    val gender: Int = 0,
    
    @SerializedName("isAnchor")
    val isAnchor: Boolean = false,
    
    @SerializedName("remarkName")
    val remarkName: String? = null,
    
    @SerializedName("remark")
    val remark: String? = null,
    
    @SerializedName("deviceInfo")
    val deviceInfo: DeviceInfo? = null
)
