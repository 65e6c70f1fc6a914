/*
 * Holds one friend wall entry: the poster's profile, distance, end time, friend flag and review
 * state.
 */
package com.quasatro.youbo.api

/**
 * Four fields have defaults; the other ten must be passed, though account, name, faceUrl and
 * distanceTxt may be null.
 */
data class FriendWallListItem(
    val listingId: Long,
    val userId: Long,
    val account: String?,
    val name: String?,
    val faceUrl: String?,
    val id2Verified: Boolean? = null,
    val gender: Int,
    val distanceKm: Double,
    val distanceTxt: String?,
    val endAt: Long,
    val isFriend: Boolean,
    val images: List<String>? = null,
    val status: String? = null,
    val reviewRejectReason: String? = null
)
