/*
 * Recognises and builds in-app share cards for shop items and courses, carried in the custom
 * element of an IM message. Share turns its fields into a JSON string with toJson, and
 * Share.fromJson rebuilds a Share from that string. parse first checks that a Message has the
 * custom content type and the DESC description, then hands the custom data to fromJson. Any input
 * that cannot be accepted gives null rather than an exception.
 */
package com.quasatro.youbo.im

import io.openim.android.sdk.models.Message
import org.json.JSONObject

/**
 * 应用内「商城商品」「课程」分享卡片使用 Message.customElem。
 */
object GroupAppShareMessage {
    /**
     * Sender and receiver must use the same description, because parse rejects any custom message
     * whose description differs.
     */
    const val DESC = "group_app_share"

    /** 自定义消息的 contentType */
    private const val CONTENT_TYPE_CUSTOM = 110

    data class Share(
        val kind: String,
        val id: String,
        val groupId: String,
        val title: String,
        val subtitle: String,
        val coverUrl: String,
        /** 附言，JSON 内最多存 100 个字符 */
        val note: String,
    ) {
        val isShop: Boolean get() = kind == "shop"

        fun toJson(): String = JSONObject().apply {
            put("kind", kind)
            put("id", id)
            put("groupId", groupId)
            put("title", title)
            put("subtitle", subtitle)
            put("coverUrl", coverUrl)
            // Only the note is cut, to its first 100 characters, so a 150-character note reads
            // back as 100 characters after fromJson.
            put("note", note.take(100))
        }.toString()

        companion object {
            fun fromJson(raw: String?): Share? {
                if (raw.isNullOrBlank()) return null
                return try {
                    val o = JSONObject(raw)
                    val kind = o.optString("kind")
                    // Only the kinds "shop" and "course" are accepted, and a missing kind also
                    // fails this check.
                    if (kind !in setOf("shop", "course")) return null
                    val id = o.optString("id")
                    val groupId = o.optString("groupId")
                    // Both id and groupId must be non-blank, while title, subtitle and coverUrl
                    // may be absent.
                    if (id.isNotBlank() && groupId.isNotBlank()) {
                        Share(
                            kind = kind,
                            id = id,
                            groupId = groupId,
                            title = o.optString("title"),
                            subtitle = o.optString("subtitle"),
                            coverUrl = o.optString("coverUrl"),
                            note = o.optString("note"),
                        )
                    } else {
                        null
                    }
                } catch (_: Exception) {
                    // Malformed JSON ends up here and yields null, so callers never see a parse
                    // exception.
                    null
                }
            }
        }
    }

    fun parse(message: Message?): Share? {
        if (message == null || message.contentType != CONTENT_TYPE_CUSTOM) return null
        if (message.customElem?.description != DESC) return null
        return Share.fromJson(message.customElem?.data)
    }
}
