package com.quasatro.youbo.network

/** AI 伴侣创建请求 */
data class AiCompanionCreateReq(
    val name: String,
    val role: String,
    val faceURL: String,
    val gender: Int,
    val anniversaries: List<AiCompanionAnniversaryData>? = null
)
