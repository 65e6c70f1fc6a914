/*
 * Friend list payload; total is its own field, not derived from the list size.
 */
package com.quasatro.youbo.model

data class FriendListData(
    val friends: List<Friend>,
    val total: Int
)
