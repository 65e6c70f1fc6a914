/*
 * Reads a group-call invitation out of a JSON extension string, returning a GroupInvite only when
 * call_event equals EVENT_INVITING and both room_id and group_id are non-blank, otherwise null.
 */
package com.quasatro.youbo.api

import org.json.JSONObject

object RtcGroupCallMessage {
    const val EVENT_INVITING = "onGroupInviting"

    data class GroupInvite(
        val roomId: String,
        val groupId: String,
        val groupName: String,
        val mediaType: String,
        val inviter: String,
    )

    fun parseInvite(extension: String?): GroupInvite? {
        if (extension.isNullOrBlank()) return null
        return try {
            val json = JSONObject(extension)
            if (json.optString("call_event") != EVENT_INVITING) return null
            val roomId = json.optString("room_id")
            val groupId = json.optString("group_id")
            if (roomId.isBlank() || groupId.isBlank()) return null
            // Any media value other than "audio", including a missing one, becomes "video".
            GroupInvite(
                roomId = roomId,
                groupId = groupId,
                groupName = json.optString("group_name"),
                mediaType = if (json.optString("media") == "audio") "audio" else "video",
                inviter = json.optString("inviter"),
            )
        } catch (_: Exception) {
            // Malformed JSON makes the JSONObject constructor throw, which ends here as null.
            null
        }
    }
}
