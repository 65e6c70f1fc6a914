/*
 * Request body carrying one required bio string; without an annotation, Gson serializes it under
 * the key "bio".
 */
package com.quasatro.youbo.network

data class UpdateBioBody(
    val bio: String,
)
