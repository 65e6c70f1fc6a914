package com.quasatro.youbo.network

/**
 * 图片安全检测 - 检测结果
 */
data class ImageCheckData(
    val isNormal: Boolean? = true,
)
