/*
 * Request body for changing the presence privacy flags, named for JSON through SerializedName.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Both flags are nullable and default to null, so a caller can set just one of them.
 */
data class PresencePrivacyUpdateSettingsReq(
    @SerializedName("showOnlineStatusToFriends")
    val showOnlineStatusToFriends: Boolean? = null,
    @SerializedName("showDeviceBrandToFriends")
    val showDeviceBrandToFriends: Boolean? = null
)
