package com.quasatro.youbo.network

/** 服务端：地图快照地址 */
data class MapSnapshotData(
    val url: String? = null,
)
