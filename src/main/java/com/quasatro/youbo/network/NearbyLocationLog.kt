/*
 * Holds one latitude/longitude point with an id and an optional creation-time string.
 */
package com.quasatro.youbo.network

data class NearbyLocationLog(
    val id: Long,
    val latitude: Double,
    val longitude: Double,
    val createdAt: String? = null
)
