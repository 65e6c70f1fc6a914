/*
 * Location request with coordinates; platform defaults to the string android.
 */
package com.quasatro.youbo.network

data class MapLocationReq(
    val latitude: Double,
    val longitude: Double,
    val platform: String = "android"
)
