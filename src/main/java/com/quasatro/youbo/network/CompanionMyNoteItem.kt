package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 我发布的陪玩笔记（列表项） */
data class CompanionMyNoteItem(
  val id: Long = 0L,
  val title: String = "",
  val content: String = "",
  @SerializedName("cover_url") val coverUrl: String = "",
  @SerializedName("companion_type") val companionType: String = "",
  @SerializedName("companion_price") val companionPrice: String = "",
  @SerializedName("companion_price_unit") val companionPriceUnit: String = "",
  @SerializedName("audit_status") val auditStatus: Int = 0,
  @SerializedName("audit_status_text") val auditStatusText: String = "",
  @SerializedName("created_at") val createdAt: String = "",
  @SerializedName("delisted_at") val delistedAt: String = "",
  @SerializedName("companion_available_count") val companionAvailableCount: Int = 0,
  @SerializedName("can_delist") val canDelist: Boolean = false,
  @SerializedName("can_edit") val canEdit: Boolean = false,
  @SerializedName("audit_reason") val auditReason: String = "",
  @SerializedName("author_nickname") val authorNickname: String = "",
  @SerializedName("author_face_url") val authorFaceURL: String = ""
)
