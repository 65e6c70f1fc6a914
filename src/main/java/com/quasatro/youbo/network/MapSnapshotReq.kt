package com.quasatro.youbo.network

/** 服务端：地图静态快照请求 */
data class MapSnapshotReq(
    val latitude: Double,
    val longitude: Double,
    val platform: String = "android",
    val width: Int = 320,
    val height: Int = 170,
    val zoom: Int = 16,
)
