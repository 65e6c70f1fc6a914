package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 陪伴日程时段 */
data class CompanionScheduleSlot(
    val period: String = "",
    val status: String = "",
    val label: String = "",
    @SerializedName("booking_id") val bookingId: Long = 0,
    @SerializedName("cancel_review_status") val cancelReviewStatus: Int = 0,
    @SerializedName("reject_reason") val rejectReason: String = "",
)
