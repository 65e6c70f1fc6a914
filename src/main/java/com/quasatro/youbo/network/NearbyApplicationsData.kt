/*
 * Wraps a nullable list of nearby application records.
 */
package com.quasatro.youbo.network

data class NearbyApplicationsData(
    val list: List<NearbyApplication>? = null,
)
