/*
 * Builds, recognizes and sends custom IM signaling messages that ask a peer to switch a call to
 * audio only; each message is tagged by a fixed description and carries the room id in its JSON
 * data.
 */
package com.quasatro.youbo.im

import io.openim.android.sdk.models.Message

import kotlin.text.isBlank

import org.json.JSONObject

/**
 * 切换为仅音频的自定义信令消息。
 *
 * data = {"roomId":"<roomId>"}。
 */
object RtcSwitchAudioMessage {

    const val DESC = "rtc_switch_audio"
    private const val KEY_ROOM = "roomId"

    fun create(roomId: String): Message? {
        val json = JSONObject().put(KEY_ROOM, roomId).toString()
        return OpenIMInitializer.createCustomMessage(json, null, DESC)
    }

    fun isSwitchMessage(message: Message): Boolean =
        message.customElem?.description == DESC

    /** 从自定义消息中解析 roomId，解析失败返回空串 */
    fun roomIdOf(message: Message): String = try {
        // Missing custom data becomes an empty string, which fails to parse; that case and a
        // missing key both give an empty room id.
        JSONObject(message.customElem?.data ?: "").optString(KEY_ROOM)
    } catch (_: Throwable) {
        ""
    }

    /** 向 [peerAccount] 发送切音频信号 */
    fun send(roomId: String, peerAccount: String) {
        if (roomId.isBlank() || peerAccount.isBlank()) return
        val msg = create(roomId) ?: return
        OpenIMInitializer.sendMessage(msg, peerAccount, null, null)
    }
}
