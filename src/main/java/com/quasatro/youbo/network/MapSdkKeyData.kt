package com.quasatro.youbo.network

/** 服务端下发的地图 SDK 密钥 */
data class MapSdkKeyData(
    val ak: String? = null,
    val platform: String? = null,
)
