/*
 * Describes one live room: stream identifiers, play URLs, counters, state flags and its owner.
 */
package com.quasatro.youbo.network

/**
 * owner defaults to an empty LiveRoomOwner; isStopped is an Int, not a Boolean.
 */
data class LiveRoomInfo(
    val streamId: String = "",
    val roomGroupId: String = "",
    val playUrl: String = "",
    val playUrlFlv: String = "",
    val converts: List<String> = emptyList(),
    val cover: String = "",
    val isStopped: Int = 0,
    val memberNum: Long = 0,
    val praiseCount: Long = 0,
    val isFollow: Boolean = false,
    val isForbidden: Boolean = false,
    val direction: Int = 1,
    val fansName: String = "",
    val owner: LiveRoomOwner = LiveRoomOwner()
)
