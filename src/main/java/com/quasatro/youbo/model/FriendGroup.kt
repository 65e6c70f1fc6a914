/*
 * Pairs a letter string with the friends listed under it.
 */
package com.quasatro.youbo.model

data class FriendGroup(
    val letter: String,
    val friends: List<Friend>
)
