package com.quasatro.youbo.api

/** 资料可见范围及其展示文案 */
data class FriendVisibleScopeData(
    val profileVisibleScope: String? = null,
    val profileVisibleScopeText: String? = null
)
