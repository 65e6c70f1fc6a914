/*
 * Request body that names the friend wall listing to revoke by its id.
 */
package com.quasatro.youbo.api

data class FriendWallRevokeBody(
    val listingId: Long,
)
