package com.quasatro.youbo.network

/** 扫码解析业务 data */
data class DesktopQrInspectData(
    val valid: Boolean? = null,
    val status: String? = null,
    val platformID: Int? = null,
    val platformName: String? = null,
    val deviceName: String? = null,
    val region: String? = null,
    val expiresAt: String? = null,
)
