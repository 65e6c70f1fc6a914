/*
 * Holds one group call's state as optional fields, each defaulting to null so any may be absent,
 * with members listed as RtcGroupCallParticipant entries.
 */
package com.quasatro.youbo.api

data class RtcGroupCallData(
    val active: Boolean? = null,
    val roomId: String? = null,
    val mediaType: String? = null,
    val groupId: String? = null,
    val groupName: String? = null,
    val peerCount: Int? = null,
    val joined: Boolean? = null,
    val starter: String? = null,
    val startedAt: Long? = null,
    val connectedAt: Long? = null,
    val participants: List<RtcGroupCallParticipant>? = null,
)
