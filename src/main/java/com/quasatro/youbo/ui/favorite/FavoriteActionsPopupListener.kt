/*
 * Handles the result of a conversation lookup started from a popup: on either outcome it dismisses
 * the popup held in the shared reference and starts the given intent, attaching the conversation
 * as JSON only on success.
 */
package com.quasatro.youbo.ui.favorite

import android.content.Context
import android.content.Intent
import android.widget.PopupWindow
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import kotlin.jvm.internal.Ref

internal class FavoriteActionsPopupListener(
    private val popupWindow: Ref.ObjectRef<PopupWindow?>,
    private val ctx: Context,
    private val intent: Intent,
    private val adapter: FavoriteMessageAdapter
) : OnBase<ConversationInfo> {
    override fun onError(code: Int, error: String?) {
        try {
            popupWindow.element?.dismiss()
        } catch (_: Exception) {}
        ctx.startActivity(intent)
    }

    override fun onSuccess(info: ConversationInfo) {
        try {
            // A serialization failure is swallowed, so the activity still starts, only without the
            // extra.
            val json = adapter.gson.toJson(info)
            intent.putExtra("conversation_json", json)
        } catch (_: Exception) {}
        try {
            popupWindow.element?.dismiss()
        } catch (_: Exception) {}
        ctx.startActivity(intent)
    }
}
