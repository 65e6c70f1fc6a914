package com.quasatro.youbo.rtc

/**
 * 群通话成员。
 */
data class GroupCallMember(
    val account: String,
    val name: String,
    val avatar: String,
)
