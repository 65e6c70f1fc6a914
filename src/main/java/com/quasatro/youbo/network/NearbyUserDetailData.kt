/*
 * Holds a nullable gender and genderUpdatedAt, both defaulting to zero.
 */
package com.quasatro.youbo.network

data class NearbyUserDetailData(
    val gender: Int? = 0,
    val genderUpdatedAt: Long? = 0L
)
