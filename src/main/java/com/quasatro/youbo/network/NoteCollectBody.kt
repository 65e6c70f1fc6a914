/*
 * Holds the note id, serialized under the JSON key note_id, for collecting a note.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteCollectBody(
    @SerializedName("note_id") val noteId: Long,
)
