/*
 * Carries the single required target account, which cannot be null.
 */
package com.quasatro.youbo.api

data class FriendWallAddFriendBody(
    val targetAccount: String
)
