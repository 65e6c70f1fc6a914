package com.quasatro.youbo.network

/**
 * 提交举报请求
 */
data class ReportSubmitReq(
    val reportType: Int,
    val description: String,
    val imageUrls: List<String>? = null,
    val targetUserId: String? = null,
    val messageContent: String? = null,
    val targetGroupId: String? = null
)
