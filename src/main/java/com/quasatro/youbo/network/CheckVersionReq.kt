package com.quasatro.youbo.network

/**
 * 版本检查请求参数
 */
data class CheckVersionReq(
    val platform: String,
    val currentVersion: String
)
