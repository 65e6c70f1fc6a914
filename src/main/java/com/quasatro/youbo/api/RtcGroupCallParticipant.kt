/*
 * One group-call member's account, display name and avatar URL, each optional.
 */
package com.quasatro.youbo.api

data class RtcGroupCallParticipant(
    val account: String? = null,
    val name: String? = null,
    val faceUrl: String? = null,
)
