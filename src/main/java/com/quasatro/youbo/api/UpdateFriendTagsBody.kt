package com.quasatro.youbo.api

/**
 * 通讯录好友 tag 更新。
 */
data class UpdateFriendTagsBody(
    val friendAccount: String,
    val tags: List<String>,
)
