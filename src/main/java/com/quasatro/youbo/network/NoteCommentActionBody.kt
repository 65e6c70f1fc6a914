/*
 * Wraps one comment id, serialized under the JSON key comment_id.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteCommentActionBody(
    @SerializedName("comment_id") val commentId: Long,
)
