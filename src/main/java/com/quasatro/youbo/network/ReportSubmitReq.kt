package com.quasatro.youbo.network

/**
 * 提交举报请求
 */
data class ReportSubmitReq(
    val reportType: Int = 0,
    val description: String = "",
    val imageUrls: List<String>? = null,
    val targetUserId: String? = null,
    val messageContent: String? = null,
    val targetGroupId: String? = null,
    /** The call screen's report (RtcVideoCallReportBottomSheet) names its target and reason in these. */
    val targetType: Int? = null,
    val category: String? = null,
    val targetUserAccount: String? = null,
    val params: String? = null
)
