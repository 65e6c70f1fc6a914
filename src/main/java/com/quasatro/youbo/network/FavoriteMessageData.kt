/*
 * A favorite message whose creation time, id and text are non-nullable and have no defaults.
 */
package com.quasatro.youbo.network

data class FavoriteMessageData(
    val createdAt: String,
    val id: Int,
    val message: String,
)
