package com.quasatro.youbo.network

/**
 * 圈子标签列表响应
 */
data class CircleTagsData(
    val tags: List<CircleTag> = emptyList(),
)
