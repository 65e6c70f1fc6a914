package com.quasatro.youbo.network

/**
 * No SerializedName here, so renaming a property changes its JSON key.
 */
data class FriendSearchApplyBody(
    val targetAccount: String,
    val requestId: String,
    val source: String,
    /** The note the request carries (the apply dialog's text). */
    val reqMsg: String = "",
)
