/*
 * Callback for a conversation lookup. Both outcomes put conversation extras and the anchor account
 * into the same intent, then start it from the activity. On success the id, title and type come
 * from the returned ConversationInfo, which is also attached as JSON. On error the constructor's
 * id and title are used instead.
 */
package com.quasatro.youbo

import android.content.Intent

import com.google.gson.Gson

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo

class AnchorHomeOpenChatListener(
    private val intent: Intent,
    private val conversationId: String,
    private val title: String,
    private val activity: AnchorHomeActivity,
) : OnBase<ConversationInfo> {
    override fun onError(code: Int, error: String?) {
        intent.putExtra("conversation_id", conversationId)
        intent.putExtra("conversation_title", title)
        // On error the type is fixed at 1 and no conversation_json extra is added.
        intent.putExtra("conversation_type", 1)
        intent.putExtra("user_id", activity.anchorAccount)
        activity.startActivity(intent)
    }
    override fun onSuccess(info: ConversationInfo) {
        intent.putExtra("conversation_json", Gson().toJson(info))
        intent.putExtra("conversation_id", info.conversationID)
        intent.putExtra("conversation_title", info.showName)
        intent.putExtra("conversation_type", info.conversationType)
        intent.putExtra("user_id", activity.anchorAccount)
        activity.startActivity(intent)
    }
}
