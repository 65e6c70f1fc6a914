/*
 * Bundles a FriendWallMyListing with prices in cents, publish days, wallet balances and image
 * count limits.
 */
package com.quasatro.youbo.api

/**
 * Only the first four fields lack defaults, though each is nullable.
 */
data class FriendWallMyListingData(
    val listing: FriendWallMyListing?,
    val publishPriceCents: Long?,
    val addFriendPriceCents: Long?,
    val publishDays: Int?,
    val myWalletCents: Long? = null,
    val myWalletBeans: Long? = null,
    val myId2Verified: Boolean? = null,
    val images: List<String>? = null,
    val maxImages: Int? = null,
    val minImages: Int? = null
)
