/*
 * Shows a bottom sheet with three push-notification switches, loads their current values from the
 * API and saves each switch change as its own request. Two local flags, isLoading and
 * suppressToggle, are shared by the helpers and the switch listeners and decide when a change is
 * sent. Listeners are attached and the dialog is shown before loading starts, so saving only
 * begins once loading has called applyData. Requests run in the context's lifecycleScope when it
 * is a LifecycleOwner, otherwise in GlobalScope on the main dispatcher.
 */
package com.quasatro.youbo.ui.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.PushSettingsData
import com.quasatro.youbo.network.PushUpdateSettingsReq
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PushNotificationSettingsBottomSheet {

    /**
     * Each call builds a new view and new flags, so two open sheets never share state.
     */
    fun show(context: Context) {
        val ownerCtx = context as? LifecycleOwner
        val dialog = BottomSheetDialog(context)
        val v = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_push_notification_settings, null)

        val swChatPush = v.findViewById<IosSwitchView>(R.id.swChatPush)
        val swCommentPush = v.findViewById<IosSwitchView>(R.id.swCommentPush)
        val swFriendApplyPush = v.findViewById<IosSwitchView>(R.id.swFriendApplyPush)
        val pbPushSettings = v.findViewById<ProgressBar>(R.id.pbPushSettings)

        var isLoading = false
        // Ignore switch callbacks until the current settings have been applied
        var suppressToggle = true

        // Disabling every switch while a request is in flight stops the user from starting a
        // second load or save on top of it.
        fun setLoading(next: Boolean) {
            isLoading = next
            pbPushSettings.visibility = if (next) View.VISIBLE else View.GONE
            swChatPush.isEnabled = !next
            swCommentPush.isEnabled = !next
            swFriendApplyPush.isEnabled = !next
        }

        fun applyData(data: PushSettingsData) {
            // The flag stays true while loaded values are applied, so they are never saved back.
            suppressToggle = true
            swChatPush.setChecked(data.enableChatPush)
            swCommentPush.setChecked(data.enableCommentPush)
            swFriendApplyPush.setChecked(data.enableFriendApplyPush)
            suppressToggle = false
        }

        // Builds a request that sets only the changed field: "chat" and "comment" map to their own
        // fields, and any other type string maps to the friend-apply field.
        fun save(type: String, enabled: Boolean, revert: () -> Unit) {
            if (isLoading || suppressToggle) return
            val req = when (type) {
                "chat" -> PushUpdateSettingsReq(enableChatPush = enabled)
                "comment" -> PushUpdateSettingsReq(enableCommentPush = enabled)
                else -> PushUpdateSettingsReq(enableFriendApplyPush = enabled)
            }
            val requestBlock: suspend () -> Unit = {
                setLoading(true)
                try {
                    val resp = withContext(Dispatchers.IO) { RetrofitClient.api.updatePushSettings(req) }
                    val body = resp.body()
                    // A save counts as successful only with an HTTP success, a non-null body and
                    // code 10000; anything else reverts the switch and shows the server's msg, or
                    // the fallback text when the body is null.
                    if (!resp.isSuccessful || body == null || body.code != 10000) {
                        revert()
                        ToastUtils.showToast(context, body?.msg ?: "保存失败")
                    }
                } catch (e: Exception) {
                    revert()
                    ToastUtils.showToast(context, "保存失败")
                } finally {
                    setLoading(false)
                }
            }
            // Saves use the same scope choice as the initial load.
            if (ownerCtx != null) {
                ownerCtx.lifecycleScope.launch { requestBlock() }
            } else {
                kotlinx.coroutines.GlobalScope.launch(Dispatchers.Main) { requestBlock() }
            }
        }

        swChatPush.setOnCheckedChangeListener { _, isChecked ->
            if (suppressToggle) return@setOnCheckedChangeListener
            // Revert example: the user turns chat on (isChecked = true) and the save fails, so the
            // switch is set back to false while suppressToggle is true, and that change starts no
            // new save.
            save("chat", isChecked) { suppressToggle = true; swChatPush.setChecked(!isChecked); suppressToggle = false }
        }
        swCommentPush.setOnCheckedChangeListener { _, isChecked ->
            if (suppressToggle) return@setOnCheckedChangeListener
            save("comment", isChecked) { suppressToggle = true; swCommentPush.setChecked(!isChecked); suppressToggle = false }
        }
        swFriendApplyPush.setOnCheckedChangeListener { _, isChecked ->
            if (suppressToggle) return@setOnCheckedChangeListener
            save("friend", isChecked) { suppressToggle = true; swFriendApplyPush.setChecked(!isChecked); suppressToggle = false }
        }

        dialog.setContentView(v)
        // Expands the sheet when it shows and sets peek to 46% of screen height (2000 px gives
        // 920); skipCollapsed makes a drag down dismiss the sheet instead of collapsing it.
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (sheet != null) {
                val behavior = BottomSheetBehavior.from(sheet)
                val h = context.resources.displayMetrics.heightPixels
                val peek = (h * 0.46f).toInt()
                behavior.peekHeight = peek
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }
        dialog.show()

        // Every path ends in applyData, using a default PushSettingsData on failure, which clears
        // suppressToggle; until then any toggle is ignored, and the finally block re-enables the
        // switches.
        val loadBlock: suspend () -> Unit = {
            setLoading(true)
            try {
                val resp = withContext(Dispatchers.IO) { RetrofitClient.api.getPushSettings() }
                val body = if (resp.isSuccessful) resp.body() else null
                val data = if (body != null && body.code == 10000) body.data else null
                if (data != null) {
                    applyData(data)
                } else {
                    applyData(PushSettingsData())
                    ToastUtils.showToast(context, "加载失败")
                }
            } catch (e: Exception) {
                applyData(PushSettingsData())
                ToastUtils.showToast(context, "加载失败")
            } finally {
                setLoading(false)
            }
        }
        if (ownerCtx != null) {
            ownerCtx.lifecycleScope.launch { loadBlock() }
        } else {
            kotlinx.coroutines.GlobalScope.launch(Dispatchers.Main) { loadBlock() }
        }
    }
}
