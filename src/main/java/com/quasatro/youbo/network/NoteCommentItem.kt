/*
 * Describes one comment as parsed from JSON: its author, text, reply target, creation time,
 * region, audit text, and like and dislike counts with the reader's own reaction.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and Gson keeps these
 * defaults for any keys the JSON leaves out.
 */
data class NoteCommentItem(
    val id: Long = 0,
    @SerializedName("note_id") val noteId: Long = 0,
    val account: String = "",
    val content: String = "",
    @SerializedName("parent_id") val parentId: Long = 0,
    @SerializedName("reply_to_account") val replyToAccount: String = "",
    @SerializedName("reply_to_nickname") val replyToNickname: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("region_label") val regionLabel: String = "",
    @SerializedName("is_mine") val isMine: Boolean = false,
    @SerializedName("author_nickname") val authorNickname: String = "",
    @SerializedName("author_face_url") val authorFaceURL: String = "",
    @SerializedName("audit_status_text") val auditStatusText: String = "",
    @SerializedName("like_count") val likeCount: Long = 0,
    @SerializedName("dislike_count") val dislikeCount: Long = 0,
    @SerializedName("my_reaction") val myReaction: Int = 0,
)
