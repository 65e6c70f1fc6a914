package com.quasatro.youbo.api

/**
 * 更新对好友可见的范围。
 */
data class UpdateFriendVisibleScopeBody(
    val friendAccount: String,
    val scope: String,
)
