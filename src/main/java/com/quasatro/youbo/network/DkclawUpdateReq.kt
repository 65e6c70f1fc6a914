/*
 * Request with optional username, face URL and gender, each defaulting to null.
 */
package com.quasatro.youbo.network

data class DkclawUpdateReq(
    val username: String? = null,
    val faceURL: String? = null,
    val gender: Int? = null,
)
