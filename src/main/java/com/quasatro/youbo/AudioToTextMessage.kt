package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.network.AudioToTextReq
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message
import org.json.JSONObject

/**
 * 语音转文字（音乐符号）
 * 调用远端接口把语音 URL 转成文字后弹窗展示。
 */
private suspend fun ChatActivity.audioToTextMessage(audioUrl: String, message: Message) {
    try {
        val response = RetrofitClient.api.audioToText(AudioToTextReq(audioUrl))
        if (!response.isSuccessful) {
            ToastUtils.showToast(this, "转换失败：HTTP ${response.code()}", 0)
            return
        }
        val body = response.body()
        // A null body also fails here, since null is not 10000; only code 10000 counts as success.
        if (body?.code != 10000) {
            ToastUtils.showToast(this, "转换失败：${body?.msg ?: "未知错误"}", 0)
            return
        }
        val text = body?.data?.text
        if (text.isNullOrBlank()) {
            ToastUtils.showToast(this, "转换失败：结果为空", 0)
            return
        }

        // 1) 弹窗展示转换结果
        val duration = (message.soundElem?.duration ?: 0L).toInt()
        // The result is shown before the played state is stored, so a storage failure never hides
        // the text.
        showTextResultDialog("转文字结果", null, audioUrl, duration, text)

        // 2) 持久化播放状态
        val clientMsgID = message.clientMsgID
        try {
            // 读取已有 localEx/ex，在其基础上追加字段
            val exFromMessage = try {
                // Reads localEx by reflection; a blank localEx falls back to ex, and any lookup
                // failure yields null.
                val f = message::class.java.getDeclaredField("localEx")
                f.isAccessible = true
                (f.get(message) as? String)?.takeUnless { it.isBlank() } ?: try {
                    val f2 = message::class.java.getDeclaredField("ex")
                    f2.isAccessible = true
                    f2.get(message) as? String
                } catch (_: Exception) { null }
            } catch (_: Exception) { null }

            val merged = try {
                // Existing keys are kept and only playVoiceState is added; unparsable JSON is
                // replaced by an object holding just that key.
                val json = if (!exFromMessage.isNullOrBlank()) JSONObject(exFromMessage) else JSONObject()
                json.put("playVoiceState", true)
                json.toString()
            } catch (_: Exception) {
                JSONObject().apply { put("playVoiceState", true) }.toString()
            }

            // 同步写回 message
            try {
                val localExField = message::class.java.getDeclaredField("localEx")
                localExField.isAccessible = true
                localExField.set(message, merged)
            } catch (_: Exception) {
                // ignore
            }

            // 无论 localEx 字段能否写入，都直接按 conversation+clientMsgID 做一份标记
            val cid = conversationId
                ?: try {
                    val cf = message::class.java.getDeclaredField("conversationID")
                    cf.isAccessible = true
                    cf.get(message) as? String
                } catch (_: Exception) { null }
            if (!clientMsgID.isNullOrBlank()) {
                // Key is "conversation|clientMsgID", e.g. "c1|m9"; without a conversation id it
                // becomes "|m9".
                val key = "${cid ?: ""}|${clientMsgID}"
                getSharedPreferences("voice_played_store", android.content.Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, true)
                    .apply()
            }

            // 同步写入 IM 侧
            if (!cid.isNullOrBlank() && !clientMsgID.isNullOrBlank()) {
                // Needs both ids; success and error results are ignored.
                OpenIMInitializer.setMessageLocalEx(
                    object : OnBase<String> {
                        override fun onError(code: Int, error: String?) {}

                        override fun onSuccess(data: String?) {}
                    }, cid, clientMsgID, merged
                )
            }
        } catch (_: Exception) {
            // ignore
        }

        // 3) 刷新当前这一行；找不到时整体刷新
        val pos = findMessagePosition(clientMsgID ?: "")
        // A negative position means the row was not found, so the whole list redraws.
        if (pos >= 0) messageAdapter.notifyItemChanged(pos) else messageAdapter.notifyDataSetChanged()
    } catch (e: Exception) {
        ToastUtils.showToast(this, "转换异常：${e.message}", 0)
    }
}
