package com.quasatro.youbo.network

/**
 * 旧 Token 登录请求参数
 */
data class LegacyLoginReq(
    val legacyToken: String,
    val deviceID: String,
    val platformID: Int,
    val phone: String? = null,
    val identity: Int = 0
)
