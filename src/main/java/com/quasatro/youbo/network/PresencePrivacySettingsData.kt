/*
 * Holds two presence privacy flags, each mapped to a JSON name through Gson's SerializedName.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Both flags default to true when built in Kotlin without arguments.
 */
data class PresencePrivacySettingsData(
    @SerializedName("showOnlineStatusToFriends")
    val showOnlineStatusToFriends: Boolean = true,
    @SerializedName("showDeviceBrandToFriends")
    val showDeviceBrandToFriends: Boolean = true
)
