/*
 * Both outcomes put conversation_id, conversation_title and conversation_type on the caller's
 * Intent, plus conversation_json serialized with Gson, then start it from the activity. On error
 * the JSON is built from the constructor's ID, title and user ID with conversation type 1. On
 * success the JSON is the SDK's ConversationInfo itself. If anything inside either try throws, the
 * three extras are put again without conversation_json and the activity is started, so a
 * serialization failure does not stop navigation.
 */
package com.quasatro.youbo

import android.content.Intent

import io.openim.android.sdk.listener.OnBase

/**
 * 获取单聊会话后携带会话信息启动聊天页；获取失败时使用本地拼装的会话数据。
 */
class StartSingleChatCallback(
    private val conversationId: String,
    private val title: String,
    private val otherId: String,
    private val intent: Intent,
    private val activity: UserInfoActivity
) : OnBase<io.openim.android.sdk.models.ConversationInfo> {
    override fun onError(code: Int, error: String?) {
        try {
            val fallback = com.google.gson.Gson().toJson(
                mapOf(
                    "conversationID" to conversationId,
                    "conversationType" to 1,
                    "showName" to title,
                    "userID" to otherId
                )
            )
            intent.putExtra("conversation_json", fallback)
            intent.putExtra("conversation_id", conversationId)
            intent.putExtra("conversation_title", title)
            intent.putExtra("conversation_type", 1)
            activity.startActivity(intent)
        } catch (e: Exception) {
            intent.putExtra("conversation_id", conversationId)
            intent.putExtra("conversation_title", title)
            intent.putExtra("conversation_type", 1)
            activity.startActivity(intent)
        }
    }

    override fun onSuccess(info: io.openim.android.sdk.models.ConversationInfo) {
        try {
            val json = com.google.gson.Gson().toJson(info)
            intent.putExtra("conversation_json", json)
            intent.putExtra("conversation_id", info.conversationID)
            intent.putExtra("conversation_title", info.showName)
            intent.putExtra("conversation_type", info.conversationType)
            activity.startActivity(intent)
        } catch (e: Exception) {
            intent.putExtra("conversation_id", info.conversationID)
            intent.putExtra("conversation_title", info.showName)
            intent.putExtra("conversation_type", info.conversationType)
            activity.startActivity(intent)
        }
    }
}
