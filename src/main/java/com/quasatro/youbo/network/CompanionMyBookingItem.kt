package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 我的预约列表项 */
data class CompanionMyBookingItem(
    val id: Long = 0,
    @SerializedName("note_id") val noteId: Long = 0,
    @SerializedName("slot_date") val slotDate: String = "",
    val period: String = "",
    @SerializedName("period_label") val periodLabel: String = "",
    val status: Int = 0,
    @SerializedName("status_text") val statusText: String = "",
    @SerializedName("cancel_review_status") val cancelReviewStatus: Int = 0,
    @SerializedName("cancel_review_text") val cancelReviewText: String = "",
    @SerializedName("reject_reason") val rejectReason: String = "",
    @SerializedName("dk_beans_paid") val dkBeansPaid: Long = 0,
    @SerializedName("paid_at") val paidAt: String = "",
    @SerializedName("refunded_at") val refundedAt: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("snapshot_title") val snapshotTitle: String = "",
    @SerializedName("snapshot_companion_type") val snapshotCompanionType: String = "",
    @SerializedName("snapshot_companion_price") val snapshotCompanionPrice: String = "",
    @SerializedName("snapshot_companion_price_unit") val snapshotCompanionPriceUnit: String = "",
    @SerializedName("snapshot_cover_url") val snapshotCoverUrl: String = "",
    @SerializedName("snapshot_host_nickname") val snapshotHostNickname: String = "",
    @SerializedName("snapshot_host_account") val snapshotHostAccount: String = "",
    @SerializedName("can_cancel") val canCancel: Boolean = false,
    // 陪玩方侧：预约人信息
    @SerializedName("booker_account") val bookerAccount: String = "",
    @SerializedName("booker_nickname") val bookerNickname: String = "",
    @SerializedName("booker_face_url") val bookerFaceUrl: String = "",
    @SerializedName("can_host_cancel") val canHostCancel: Boolean = false,
    // 陪玩方确认状态，默认为 1
    @SerializedName("host_confirm_status") val hostConfirmStatus: Int = 1,
    @SerializedName("host_confirm_status_text") val hostConfirmStatusText: String = "",
    @SerializedName("can_host_confirm") val canHostConfirm: Boolean = false,
    @SerializedName("can_host_review_cancel") val canHostReviewCancel: Boolean = false,
    // 申诉/取消审核状态细分
    @SerializedName("dispute_status") val disputeStatus: Int = 0,
    @SerializedName("dispute_status_text") val disputeStatusText: String = "",
    @SerializedName("cancel_review_target") val cancelReviewTarget: Int = 0,
    @SerializedName("snapshot_content") val snapshotContent: String = "",
    @SerializedName("cancel_reason") val cancelReason: String = "",
    @SerializedName("cancel_requested_at") val cancelRequestedAt: String = "",
)
