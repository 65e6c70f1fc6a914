package com.quasatro.youbo.network

/**
 * 直播广场中的主播信息
 */
data class AnchorPlazaItem(
    val id: String = "",
    val userId: String = "",
    val nickname: String = "",
    val headImg: String = "",
    val title: String = "",
    val coverUrl: String = "",
    val coverGif: String = "",
    val playUrl: String = "",
    val likeNum: Long = 0,
    val viewNum: Long = 0,
    val province: String = "",
    val city: String = "",
    val mediaType: Int = 0,
    val liveStatus: String = "",
    val startTime: Long = 0,
    val isStopped: Int = 0,
    val reserved: Boolean = false,
    val tagNames: List<String> = emptyList(),
    val commentNum: Long = 0,
    val shareNum: Long = 0,
    val hasGoods: Boolean = false,
    val goodsId: String = "",
    val goodsThumb: String = "",
    val isMine: Boolean = false,
)
