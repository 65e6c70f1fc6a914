/*
 * Receives the outcome of changing a group's member-friend setting and handles it on the UI
 * thread. Failure reverts the switch to !checked and toasts the error text. Success stores
 * newValue into the activity's groupInfo by reflection and toasts a message chosen by newValue.
 */
package com.quasatro.youbo

import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.listener.OnBase

class ApplyMemberFriendCallback(
    private val activity: ConversationSettingsActivity,
    private val switchApplyMemberFriend: IosSwitchView,
    private val checked: Boolean,
    private val newValue: Int
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        activity.runOnUiThread {
            activity.initializingApplyMemberFriend = true
            switchApplyMemberFriend.setChecked(!checked)
            activity.initializingApplyMemberFriend = false
            ToastUtils.showToast(activity, error ?: "设置失败: $code")
        }
    }

    override fun onSuccess(data: String) {
        activity.runOnUiThread {
            // 更新 groupInfo 的值（使用反射确保调用）
            try {
                // A null groupInfo makes method null, so nothing is invoked and the field fallback
                // never runs.
                val method = activity.groupInfo?.javaClass?.getMethod(
                    "setApplyMemberFriend", 
                    Int::class.javaPrimitiveType
                )
                method?.invoke(activity.groupInfo, newValue)
            } catch (_: Throwable) {
                // 如果方法不存在，尝试使用字段
                try {
                    // Reached only when the setter lookup or call throws; a failure here is
                    // swallowed and the toast still shows.
                    val field = activity.groupInfo?.javaClass?.getDeclaredField("applyMemberFriend")
                    field?.isAccessible = true
                    field?.set(activity.groupInfo, newValue)
                } catch (_: Throwable) {
                    // 忽略反射错误
                }
            }
            // 0 reads as allowed; any other value, e.g. 1, reads as forbidden.
            ToastUtils.showToast(activity, if (newValue == 0) "已允许互相添加好友" else "已禁止互相添加好友")
        }
    }
}
