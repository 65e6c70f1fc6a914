/*
 * Companion update request where only id is required and every other field defaults to null.
 */
package com.quasatro.youbo.network

data class AiCompanionUpdateReq(
    val id: Long,
    val name: String? = null,
    val faceURL: String? = null,
    val gender: Int? = null,
    val anniversaries: List<AiCompanionAnniversaryData>? = null,
)
