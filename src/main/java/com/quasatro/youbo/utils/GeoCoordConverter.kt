package com.quasatro.youbo.utils

/** 坐标换算所用的经纬度点。 */
object GeoCoordConverter {

    data class Coord(val latitude: Double, val longitude: Double)
}
