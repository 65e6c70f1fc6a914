/*
 * Describes one nearby user; only userId is non-nullable, and every other field may be null.
 */
package com.quasatro.youbo.network

data class NearbyUser(
    val userId: Long,
    val account: String? = null,
    val name: String? = null,
    val faceUrl: String? = null,
    val gender: Int? = 0,
    val distance: Double? = null,
    val isFriend: Boolean? = false
)
