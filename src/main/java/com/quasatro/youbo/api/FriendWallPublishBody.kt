/*
 * Request body for publishing to the friend wall: coordinates plus an optional image list.
 */
package com.quasatro.youbo.api

data class FriendWallPublishBody(
    val latitude: Double,
    val longitude: Double,
    val images: List<String>? = null,
)
