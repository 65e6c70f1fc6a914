package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 陪伴预约请求体 */
data class CompanionBookBody(
    @SerializedName("note_id") val noteId: Long,
    @SerializedName("slot_date") val slotDate: String,
    val period: String,
)
