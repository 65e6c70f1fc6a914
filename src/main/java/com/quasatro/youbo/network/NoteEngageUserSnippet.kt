package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** One of the latest users who liked or collected a note (UserNoteDetail); the detail page shows the avatar and opens the profile. */
data class NoteEngageUserSnippet(
    @SerializedName("account") val account: String = "",
    @SerializedName("face_url") val faceUrl: String = ""
)
