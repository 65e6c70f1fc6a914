/*
 * Request body for updating a listing's images, sending coordinates along with the listing id.
 */
package com.quasatro.youbo.api

data class FriendWallUpdateImagesBody(
    val listingId: Long,
    val latitude: Double,
    val longitude: Double,
    val images: List<String>? = null,
)
