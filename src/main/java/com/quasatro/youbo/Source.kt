package com.quasatro.youbo

/**
 * 包级数据类：叠放头像的来源项
 */
data class Source(
    val url: String?,
    val letter: String
)
