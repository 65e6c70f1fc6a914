package com.quasatro.youbo.network

/** 设备推送 token 上报 */
data class UpdateDeviceTokenReq(
    val platformID: Int,
    val deviceToken: String,
)
