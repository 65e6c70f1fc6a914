/*
 * Report request naming a note by note_id, with optional reason text.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteReportBody(
    @SerializedName("note_id") val noteId: Long,
    val reason: String = ""
)
