package com.quasatro.youbo.network

/** 服务端：逆地址解析结果 */
data class MapRegeocodeData(
    /** 在某地点附近的描述 */
    val description: String? = null,
    val formattedAddress: String? = null,
)
