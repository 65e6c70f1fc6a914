package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

// Replies and body of the note inbox endpoints in UserApi (app/user/note/inbox*): what others did to
// my notes (like, collect, comment), read by the note inbox screen.

class NoteInboxListData(
    val list: List<NoteInboxItem> = emptyList(),
    val total: Int = 0,
    val unread: Long = 0,
)

class NoteInboxItem(
    val id: Long = 0,
    /** like, collect or comment. */
    val kind: String = "",
    @SerializedName("actor_account") val actorAccount: String = "",
    @SerializedName("actor_nickname") val actorNickname: String = "",
    @SerializedName("actor_face_url") val actorFaceUrl: String = "",
    @SerializedName("note_id") val noteId: Long = 0,
    @SerializedName("note_title") val noteTitle: String = "",
    @SerializedName("note_cover") val noteCover: String = "",
    /** The comment's text; empty for a like or collect. */
    val preview: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("is_read") val isRead: Boolean = false,
)

class NoteInboxUnreadData(val unread: Long = 0)

class NoteInboxReadBody(val ids: List<Long>)

class NoteInboxReadResult(val unread: Long = 0)
