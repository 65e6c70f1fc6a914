/*
 * Holds a user's push-notification preferences as an immutable value that Gson maps to and from
 * JSON under each annotated key. Because every parameter has a default, Kotlin also emits a
 * no-argument constructor, so keys missing from the JSON keep these defaults.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class PushSettingsData(
    @SerializedName("enableChatPush") val enableChatPush: Boolean = true,
    @SerializedName("enableCommentPush") val enableCommentPush: Boolean = true,
    @SerializedName("enableFriendApplyPush") val enableFriendApplyPush: Boolean = true,
    @SerializedName("enableLuckyStarPush") val enableLuckyStarPush: Boolean = true,
    @SerializedName("enableGroupPush") val enableGroupPush: Boolean = true,
    @SerializedName("enableGroupAtOnly") val enableGroupAtOnly: Boolean = false,
    @SerializedName("hideLockScreenContent") val hideLockScreenContent: Boolean = true,
    @SerializedName("enableOrderPush") val enableOrderPush: Boolean = true,
    @SerializedName("enableActivityPush") val enableActivityPush: Boolean = true,
    @SerializedName("enableInteractPush") val enableInteractPush: Boolean = true,
    @SerializedName("enableSystemPush") val enableSystemPush: Boolean = true,
    @SerializedName("enableSound") val enableSound: Boolean = true,
    @SerializedName("enableVibrate") val enableVibrate: Boolean = true,
    @SerializedName("enablePin") val enablePin: Boolean = true,
    @SerializedName("quietEnabled") val quietEnabled: Boolean = false,
    @SerializedName("quietStart") val quietStart: String = "22:00",
    @SerializedName("quietEnd") val quietEnd: String = "08:00"
)
