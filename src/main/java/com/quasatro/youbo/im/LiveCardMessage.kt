/*
 * Encodes a live-room card as JSON, sends it as an IM custom message tagged with the live_card
 * description, and recognizes such messages when they arrive. Payload.toJson and Payload.fromJson
 * are the two ends of the wire format. parse filters a Message by content type and description
 * before calling fromJson. sendTo builds the custom message through OpenIMInitializer and reports
 * the send result through one callback.
 */
package com.quasatro.youbo.im

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import org.json.JSONObject

/**
 * 直播卡片消息：
 * - 直播中：type = "live"。
 * - 预览/未开播：type = "preview"。
 *
 * 走 IM 自定义消息（contentType 110）发送：
 *   descriptionStr = "live_card"
 *   data = JSON Payload
 * 收端在 contentType=110 且 description="live_card" 时解析为卡片。
 */
object LiveCardMessage {
    const val DESC = "live_card"
    const val TYPE_LIVE = "live"
    const val TYPE_PREVIEW = "preview"

    private const val CONTENT_TYPE_CUSTOM = 110

    data class Payload(
        val roomId: String,
        val type: String,                 // TYPE_LIVE / TYPE_PREVIEW
        val title: String,
        val cover: String,
        val anchorName: String,
        val anchorAvatar: String,
        val startTime: Long,
        val memberNum: Long = 0,
    ) {
        /**
         * Any type other than preview, including unknown strings, counts as not a preview.
         */
        val isPreview: Boolean get() = type == TYPE_PREVIEW

        /**
         * These keys must match the ones read in fromJson; renaming one side alone makes received
         * cards decode with empty or default fields.
         */
        fun toJson(): String = JSONObject().apply {
            put("roomId", roomId)
            put("type", type)
            put("title", title)
            put("cover", cover)
            put("anchorName", anchorName)
            put("anchorAvatar", anchorAvatar)
            put("startTime", startTime)
            put("memberNum", memberNum)
        }.toString()

        companion object {
            fun fromJson(raw: String?): Payload? {
                if (raw.isNullOrBlank()) return null
                return try {
                    // Text that is not a JSON object throws here, and the catch turns it into
                    // null.
                    val o = JSONObject(raw)
                    val rid = o.optString("roomId")
                    // roomId is the only required field: {"title":"x"} gives null, while other
                    // missing fields become empty strings or 0 and a missing type becomes live.
                    if (rid.isBlank()) return null
                    Payload(
                        roomId = rid,
                        type = o.optString("type").ifBlank { TYPE_LIVE },
                        title = o.optString("title"),
                        cover = o.optString("cover"),
                        anchorName = o.optString("anchorName"),
                        anchorAvatar = o.optString("anchorAvatar"),
                        startTime = o.optLong("startTime", 0),
                        memberNum = o.optLong("memberNum", 0),
                    )
                } catch (_: Exception) { null }
            }
        }
    }

    /** 判定消息是否为直播卡片，若是返回解析结果 */
    fun parse(msg: Message?): Payload? {
        if (msg == null) return null
        if (msg.contentType != CONTENT_TYPE_CUSTOM) return null
        // customElem is read with a safe call, so a custom message without an element fails the
        // description check and returns null.
        val desc = msg.customElem?.description
        if (desc != DESC) return null
        return Payload.fromJson(msg.customElem?.data)
    }

    /**
     * 把卡片作为自定义消息发送到单聊（userID）或群聊（groupID）。
     */
    fun sendTo(
        userID: String?,
        groupID: String?,
        payload: Payload,
        onResult: (success: Boolean, error: String?) -> Unit,
    ) {
        val msg = OpenIMInitializer.createCustomMessage(payload.toJson(), null, DESC)
        // If no message can be created, failure is reported without trying to send.
        if (msg == null) {
            onResult(false, "创建卡片消息失败")
            return
        }
        OpenIMInitializer.sendMessage(msg, userID, groupID, object : OnBase<Message> {
            // On success the returned Message is ignored and only true is reported. On error the
            // SDK text is passed on without the code.
            override fun onSuccess(data: Message?) = onResult(true, null)
            override fun onError(code: Int, error: String?) = onResult(false, error)
        })
    }
}
