/*
 * Handles the result of toggling group mute on the UI thread and re-enables the switch in both
 * outcomes. On failure the switch flips back to !checked inside the activity's
 * initializingGroupMute window; on success a toast reflects checked.
 */
package com.quasatro.youbo

import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.listener.OnBase

class GroupMuteCallback(
    private val activity: ConversationSettingsActivity,
    private val switchGroupMute: IosSwitchView,
    private val checked: Boolean
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        activity.runOnUiThread {
            activity.initializingGroupMute = true
            switchGroupMute.setChecked(!checked)
            activity.initializingGroupMute = false
            ToastUtils.showToast(activity, "设置群禁言失败")
            switchGroupMute.isEnabled = true
        }
    }

    override fun onSuccess(data: String) {
        activity.runOnUiThread {
            ToastUtils.showToast(activity, if (checked) "已开启群禁言" else "已关闭群禁言")
            switchGroupMute.isEnabled = true
        }
    }
}
