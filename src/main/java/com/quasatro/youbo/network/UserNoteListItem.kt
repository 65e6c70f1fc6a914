/*
 * Holds one note entry from a list response: media attachments, counters, flags for the current
 * viewer, author display data and companion listing fields. Gson maps snake_case JSON keys onto
 * the properties through @SerializedName, while id, account, title, content and media match their
 * keys by name.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use, and
 * keys missing from the JSON keep these defaults. canOpenDetail alone is nullable with a null
 * default, so a missing key stays distinct from an explicit false. auditStatus defaults to 1, not
 * 0.
 */
data class UserNoteListItem(
    val id: Long = 0,
    val account: String = "",
    val title: String = "",
    val content: String = "",
    val media: List<UserNoteMediaItem> = emptyList(),
    @SerializedName("cover_url")
    val coverUrl: String = "",
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("collect_count")
    val collectCount: Long = 0,
    @SerializedName("like_count")
    val likeCount: Long = 0,
    @SerializedName("is_collected")
    val isCollected: Boolean = false,
    @SerializedName("is_pinned")
    val isPinned: Boolean = false,
    @SerializedName("is_private")
    val isPrivate: Boolean = false,
    @SerializedName("can_collect")
    val canCollect: Boolean = false,
    @SerializedName("is_liked")
    val isLiked: Boolean = false,
    @SerializedName("can_like")
    val canLike: Boolean = false,
    @SerializedName("author_nickname")
    val authorNickname: String = "",
    @SerializedName("author_face_url")
    val authorFaceURL: String = "",
    @SerializedName("is_deleted_by_author")
    val isDeletedByAuthor: Boolean = false,
    @SerializedName("can_open_detail")
    val canOpenDetail: Boolean? = null,
    @SerializedName("is_companion")
    val isCompanion: Boolean = false,
    @SerializedName("companion_type")
    val companionType: String = "",
    @SerializedName("companion_available_count")
    val companionAvailableCount: Int = 0,
    @SerializedName("companion_booking_count")
    val companionBookingCount: Int = 0,
    @SerializedName("view_count")
    val viewCount: Long = 0,
    @SerializedName("companion_price")
    val companionPrice: String = "",
    @SerializedName("companion_price_unit")
    val companionPriceUnit: String = "",
    @SerializedName("companion_distance_text")
    val companionDistanceText: String = "",
    @SerializedName("audit_status")
    val auditStatus: Int = 1
)
