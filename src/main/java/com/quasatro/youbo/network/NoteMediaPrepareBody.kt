/*
 * Request body giving a media file's extension, size and optional duration.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteMediaPrepareBody(
    val ext: String = "",
    @SerializedName("file_size") val fileSize: Long = 0,
    val duration: Double? = null
)
