/*
 * Holds a push settings update, with each property tied by @SerializedName to a JSON key of the
 * same name, so renaming a Kotlin property leaves the wire format unchanged. The flags cover
 * several message categories, lock-screen hiding, sound, vibration, pinning and a quiet period
 * whose start and end are plain strings.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a caller can use named arguments to set only
 * the settings it changes. A default Gson instance leaves null fields out of the JSON.
 */
data class PushUpdateSettingsReq(
    @SerializedName("enableChatPush") val enableChatPush: Boolean? = null,
    @SerializedName("enableCommentPush") val enableCommentPush: Boolean? = null,
    @SerializedName("enableFriendApplyPush") val enableFriendApplyPush: Boolean? = null,
    @SerializedName("enableLuckyStarPush") val enableLuckyStarPush: Boolean? = null,
    @SerializedName("enableGroupPush") val enableGroupPush: Boolean? = null,
    @SerializedName("enableGroupAtOnly") val enableGroupAtOnly: Boolean? = null,
    @SerializedName("hideLockScreenContent") val hideLockScreenContent: Boolean? = null,
    @SerializedName("enableOrderPush") val enableOrderPush: Boolean? = null,
    @SerializedName("enableActivityPush") val enableActivityPush: Boolean? = null,
    @SerializedName("enableInteractPush") val enableInteractPush: Boolean? = null,
    @SerializedName("enableSystemPush") val enableSystemPush: Boolean? = null,
    @SerializedName("enableSound") val enableSound: Boolean? = null,
    @SerializedName("enableVibrate") val enableVibrate: Boolean? = null,
    @SerializedName("enablePin") val enablePin: Boolean? = null,
    @SerializedName("quietEnabled") val quietEnabled: Boolean? = null,
    @SerializedName("quietStart") val quietStart: String? = null,
    @SerializedName("quietEnd") val quietEnd: String? = null
)
