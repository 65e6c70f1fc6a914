package com.quasatro.youbo.forward

/** User info for a selected avatar (faceURL, showName, userID). */
data class AvatarInfo(
    val faceURL: String?,
    val showName: String,
    val userID: String,
)
