/*
 * Wraps a nullable list of NearbyUser entries that defaults to null.
 */
package com.quasatro.youbo.network

data class NearbyListData(
    val list: List<NearbyUser>? = null
)
