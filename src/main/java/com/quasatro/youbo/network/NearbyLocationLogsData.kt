/*
 * Wraps a nullable list of NearbyLocationLog entries that defaults to null.
 */
package com.quasatro.youbo.network

data class NearbyLocationLogsData(
    val list: List<NearbyLocationLog>? = null
)
