/*
 * Holds one plaza post: its author, media, counters, tags, linked goods, location and attached
 * comments. Every field has a default, so a post can be built from only some values.
 */
package com.quasatro.youbo.network

/**
 * The ratio defaults to 4.0 / 3.0 (about 1.333) and mediaType defaults to 1. The counters and
 * createdAt default to 0L.
 */
data class PlazaContentItem(
    val id: String = "",
    val userId: String = "",
    val nickname: String = "",
    val headImg: String = "",
    val title: String = "",
    val coverUrl: String = "",
    val playUrl: String = "",
    val images: List<String> = emptyList(),
    val ratio: Double = 4.0 / 3.0,
    val mediaType: Int = 1,
    val likeNum: Long = 0L,
    val commentNum: Long = 0L,
    val shareNum: Long = 0L,
    val viewNum: Long = 0L,
    val isLiked: Boolean = false,
    val tagNames: List<String> = emptyList(),
    val tagId: String = "",
    val goodsId: String = "",
    val goodsThumb: String = "",
    val hasGoods: Boolean = false,
    val createdAt: Long = 0L,
    val province: String = "",
    val city: String = "",
    val comments: List<PlazaCommentItem> = emptyList()
)
