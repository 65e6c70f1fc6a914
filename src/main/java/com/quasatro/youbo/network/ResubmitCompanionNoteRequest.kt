/*
 * Request body for resubmitting a companion note by noteId; Gson writes annotated properties under
 * snake_case keys, the rest under their own names.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Only noteId is required; Gson still sends unset defaults, so omitted coordinates go out as 0.0.
 */
data class ResubmitCompanionNoteRequest(
    @SerializedName("note_id") val noteId: Long,
    val title: String = "",
    val content: String = "",
    val media: List<UserNoteMediaItem> = emptyList(),
    @SerializedName("cover_url") val coverUrl: String = "",
    @SerializedName("location_address") val locationAddress: String = "",
    @SerializedName("companion_type") val companionType: String = "",
    @SerializedName("companion_price") val companionPrice: Double = 0.0,
    @SerializedName("companion_price_unit") val companionPriceUnit: String = "",
    @SerializedName("companion_latitude") val companionLatitude: Double = 0.0,
    @SerializedName("companion_longitude") val companionLongitude: Double = 0.0,
    @SerializedName("companion_avail_periods") val companionAvailPeriods: List<String> = emptyList(),
)
