package com.quasatro.youbo.network

/** AI 伴侣 DTO */
data class AiCompanionData(
    val id: Long? = null,
    val name: String? = null,
    val role: String? = null,
    val roleName: String? = null,
    val account: String? = null,
    val faceURL: String? = null,
    val gender: Int? = 0,
    val voice: String? = null,
    val voiceName: String? = null,
    val anniversaries: List<AiCompanionAnniversaryData>? = null
)
