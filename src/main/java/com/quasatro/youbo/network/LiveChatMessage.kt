package com.quasatro.youbo.network

/**
 * 直播评论弹幕消息
 */
data class LiveChatMessage(
    val userId: String = "",
    val nickname: String = "",
    val headImg: String = "",
    val message: String = "",
    val time: Long = 0L,
    val isAnchor: Boolean = false,
    val grade: Int = 0
)
