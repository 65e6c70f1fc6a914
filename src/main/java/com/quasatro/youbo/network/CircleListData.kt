package com.quasatro.youbo.network

/**
 * 圈子列表响应
 */
data class CircleListData(
    val list: List<CircleItem> = emptyList(),
)
