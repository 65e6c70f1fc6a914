package com.quasatro.youbo.network

/**
 * 举报记录数据
 */
data class ReportRecordData(
    val id: Long? = null,
    val reportType: Int? = null,
    val reportTypeText: String? = null,
    val targetUserId: String? = null,
    val targetGroupId: String? = null,
    val messageContent: String? = null,
    val description: String? = null,
    val imageUrls: List<String>? = null,
    val status: Int? = null,
    val statusText: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val handlerReply: String? = null,
    val processNote: String? = null,
    val processedAt: String? = null
)
