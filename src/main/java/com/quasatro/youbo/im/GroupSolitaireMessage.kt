/*
 * Carries a group solitaire summary as JSON inside an OpenIM custom message, and rebuilds typed
 * objects from loosely typed data. On the send side, a Detail built by fromMap is reduced with
 * basic(), serialized by toJson, wrapped by createCustomMessage with the DESC description and sent
 * to a group. On the receive side, parse keeps only custom messages tagged with DESC and decodes
 * them with Basic.fromJson. No state is shared between calls.
 */
package com.quasatro.youbo.im

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import org.json.JSONObject

object GroupSolitaireMessage {
    /**
     * sendBasic writes this value as the custom element description and parse compares against it,
     * so messages sent with any other value are ignored by parse.
     */
    const val DESC = "group_solitaire"
    /**
     * parse rejects every message whose contentType differs from this value before looking at its
     * custom element.
     */
    private const val CONTENT_TYPE_CUSTOM = 110

    data class Basic(
        val solitaireId: String,
        val groupId: String,
        val title: String,
        val creatorAccount: String,
        val creatorName: String,
        val creatorFaceUrl: String,
        val participantCount: Int,
        val createdAt: Long,
    ) {
        /**
         * Keys here must match the ones fromJson reads. participantCount and createdAt are written
         * as JSON numbers, which fromJson reads back with optInt and optLong.
         */
        fun toJson(): String {
            return JSONObject().apply {
                put("solitaireId", solitaireId)
                put("groupId", groupId)
                put("title", title)
                put("creatorAccount", creatorAccount)
                put("creatorName", creatorName)
                put("creatorFaceUrl", creatorFaceUrl)
                put("participantCount", participantCount)
                put("createdAt", createdAt)
            }.toString()
        }

        companion object {
            fun fromJson(raw: String?): Basic? {
                // Null, empty or whitespace-only data returns null without building a JSONObject.
                if (raw.isNullOrBlank()) return null
                return try {
                    val json = JSONObject(raw)
                    val id = json.optString("solitaireId")
                    val groupId = json.optString("groupId")
                    // optString yields an empty string for a missing key, so a payload without
                    // either id is rejected. Other fields fall back to an empty string or 0.
                    if (id.isBlank() || groupId.isBlank()) return null
                    Basic(
                        solitaireId = id,
                        groupId = groupId,
                        title = json.optString("title"),
                        creatorAccount = json.optString("creatorAccount"),
                        creatorName = json.optString("creatorName"),
                        creatorFaceUrl = json.optString("creatorFaceUrl"),
                        participantCount = json.optInt("participantCount", 0),
                        createdAt = json.optLong("createdAt", 0L),
                    )
                } catch (e: Exception) {
                    // Malformed JSON makes the JSONObject constructor throw, and this turns the
                    // failure into null instead of propagating it.
                    null
                }
            }
        }
    }

    data class Detail(
        val solitaireId: String,
        val groupId: String,
        val creatorAccount: String,
        val creatorName: String,
        val creatorFaceUrl: String,
        val viewerName: String,
        val viewerFaceUrl: String,
        val title: String,
        val format: String,
        val note: String,
        val status: Int,
        val participantCount: Int,
        val joined: Boolean,
        val myEntry: Entry?,
        val createdAt: Long,
        val entries: List<Entry>,
    ) {
        /**
         * Keeps only the fields the chat message carries. Entries, myEntry, viewer fields, format,
         * note, status and joined are dropped, so they never reach toJson.
         */
        fun basic(): Basic {
            return Basic(
                solitaireId = solitaireId,
                groupId = groupId,
                title = title,
                creatorAccount = creatorAccount,
                creatorName = creatorName,
                creatorFaceUrl = creatorFaceUrl,
                participantCount = participantCount,
                createdAt = createdAt,
            )
        }

        companion object {
            fun fromMap(map: Map<*, *>): Detail? {
                // toString accepts any value type, so a numeric id such as 42 becomes "42". A
                // missing key becomes an empty string and is rejected below.
                val solitaireId = map["solitaireId"]?.toString().orEmpty()
                val groupId = map["groupId"]?.toString().orEmpty()
                if (solitaireId.isBlank() || groupId.isBlank()) return null
                // A missing or non-list value gives an empty list. Non-map items and entries that
                // Entry.fromMap rejects are skipped, so the list can be shorter than the input.
                val entries = (map["entries"] as? List<*>)?.mapNotNull { item ->
                    (item as? Map<*, *>)?.let(Entry::fromMap)
                }.orEmpty()
                val myEntry = (map["myEntry"] as? Map<*, *>)?.let(Entry::fromMap)
                // A status that is absent or not a Number defaults to 1. Numbers are truncated, so
                // a decoded 2.0 becomes 2.
                return Detail(
                    solitaireId = solitaireId,
                    groupId = groupId,
                    creatorAccount = map["creatorAccount"]?.toString().orEmpty(),
                    creatorName = map["creatorName"]?.toString().orEmpty(),
                    creatorFaceUrl = map["creatorFaceUrl"]?.toString().orEmpty(),
                    viewerName = map["viewerName"]?.toString().orEmpty(),
                    viewerFaceUrl = map["viewerFaceUrl"]?.toString().orEmpty(),
                    title = map["title"]?.toString().orEmpty(),
                    format = map["format"]?.toString().orEmpty(),
                    note = map["note"]?.toString().orEmpty(),
                    status = (map["status"] as? Number)?.toInt() ?: 1,
                    participantCount = (map["participantCount"] as? Number)?.toInt() ?: 0,
                    // Without an explicit flag, having an own entry means joined
                    joined = (map["joined"] as? Boolean) ?: (myEntry != null),
                    myEntry = myEntry,
                    createdAt = (map["createdAt"] as? Number)?.toLong() ?: 0L,
                    entries = entries,
                )
            }
        }
    }

    data class Entry(
        val account: String,
        val displayName: String,
        val faceUrl: String,
        val content: String,
        val sequence: Int,
        val joinedAt: Long,
    ) {
        companion object {
            fun fromMap(map: Map<*, *>): Entry? {
                val content = map["content"]?.toString().orEmpty()
                // An entry with missing or blank content is discarded, while an empty account or
                // name is kept.
                if (content.isBlank()) return null
                return Entry(
                    account = map["account"]?.toString().orEmpty(),
                    displayName = map["displayName"]?.toString().orEmpty(),
                    faceUrl = map["faceUrl"]?.toString().orEmpty(),
                    content = content,
                    sequence = (map["sequence"] as? Number)?.toInt() ?: 0,
                    joinedAt = (map["joinedAt"] as? Number)?.toLong() ?: 0L,
                )
            }
        }
    }

    /**
     * Returns null for a null message, a different content type, a different description, or data
     * that fromJson cannot decode.
     */
    fun parse(message: Message?): Basic? {
        if (message == null || message.contentType != CONTENT_TYPE_CUSTOM) return null
        if (message.customElem?.description != DESC) return null
        return Basic.fromJson(message.customElem?.data)
    }

    fun sendBasic(
        groupID: String,
        basic: Basic,
        onResult: (Boolean, String?) -> Unit,
    ) {
        val message = OpenIMInitializer.createCustomMessage(
            basic.toJson(),
            null,
            DESC,
        )
        // If no message could be created, onResult receives false with a fixed error text and
        // nothing is sent.
        if (message == null) {
            onResult(false, "创建接龙消息失败")
            return
        }
        // The group id goes in the third argument with null in the second. onResult gets true with
        // no error on success, or false with the SDK's error string.
        OpenIMInitializer.sendMessage(
            message,
            null,
            groupID,
            object : OnBase<Message> {
                override fun onSuccess(data: Message?) = onResult(true, null)
                override fun onError(code: Int, error: String?) = onResult(false, error)
            },
        )
    }
}
