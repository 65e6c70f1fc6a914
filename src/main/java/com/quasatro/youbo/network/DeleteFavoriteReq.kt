/*
 * Wraps one favorite id; as a plain class it gets no generated equals.
 */
package com.quasatro.youbo.network

class DeleteFavoriteReq(
    val id: Int
)
