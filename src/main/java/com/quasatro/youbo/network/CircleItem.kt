package com.quasatro.youbo.network

/**
 * 圈子列表单条
 */
data class CircleItem(
    val id: String = "",
    val userId: String = "",
    val nickname: String = "",
    val headImg: String = "",
    val title: String = "",
    val images: List<String> = emptyList(),
    var likeNum: Long = 0,
    val commentNum: Long = 0,
    val viewNum: Long = 0,
    var isLiked: Boolean = false,
    val tagNames: List<String> = emptyList(),
)
