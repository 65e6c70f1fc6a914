/*
 * Every field defaults to null, and endAt is typed Any, so any value fits.
 */
package com.quasatro.youbo.api

data class FriendWallMyListing(
    val id: Long? = null,
    val listingId: Long? = null,
    val endAt: Any? = null,
    val status: String? = null,
    val reviewRejectReason: String? = null,
    val images: List<String>? = null
)
