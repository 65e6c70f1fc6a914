/*
 * Parses a comment's id, like and dislike counts and the reader's reaction, using the same
 * comment_id, like_count, dislike_count and my_reaction keys that NoteCommentItem uses.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteCommentReactionResult(
    @SerializedName("comment_id") val commentId: Long = 0,
    @SerializedName("like_count") val likeCount: Long = 0,
    @SerializedName("dislike_count") val dislikeCount: Long = 0,
    @SerializedName("my_reaction") val myReaction: Int = 0,
)
