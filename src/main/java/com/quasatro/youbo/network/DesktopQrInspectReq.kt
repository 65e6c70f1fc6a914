package com.quasatro.youbo.network

/**
 * 扫码解析：识别二维码后请求服务端查询码状态与登录渠道。
 */
data class DesktopQrInspectReq(
    val qrCode: String,
)
