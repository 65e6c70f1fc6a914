package com.quasatro.youbo.network

/**
 * 图片安全检测 - 请求参数
 */
data class ImageCheckReq(
    val imageUrl: String,
)
