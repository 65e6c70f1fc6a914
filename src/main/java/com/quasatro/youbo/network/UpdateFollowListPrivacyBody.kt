/*
 * Request body with two nullable flags, both defaulting to null, so a caller can set either one
 * alone; each is serialized under its own property name.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class UpdateFollowListPrivacyBody(
    @SerializedName("hideFollowingListFromOthers")
    val hideFollowingListFromOthers: Boolean? = null,
    @SerializedName("hideFollowersListFromOthers")
    val hideFollowersListFromOthers: Boolean? = null,
)
