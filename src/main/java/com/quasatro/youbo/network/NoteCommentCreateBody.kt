/*
 * Builds a new comment from a note id and text; parent_id is sent as 0 unless a parent is given.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteCommentCreateBody(
    @SerializedName("note_id") val noteId: Long,
    val content: String,
    @SerializedName("parent_id") val parentId: Long = 0,
)
