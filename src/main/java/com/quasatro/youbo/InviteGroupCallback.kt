/*
 * Handles the OpenIM group-invite result for ConversationSettingsActivity: success logs, toasts
 * and reloads members, while failure logs the code and toasts the SDK message.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase

class InviteGroupCallback(
    private val activity: ConversationSettingsActivity,
    private val selectedUserIds: Set<String>
) : OnBase<String> {
    override fun onSuccess(data: String) {
        FileLogger.i(activity.TAG, "邀请入群成功: $data")
        // The count shown comes from the selected ID set passed in, not from the returned data.
        ToastUtils.showToast(activity, "已邀请 ${selectedUserIds.size} 人")
        activity.getGroupMembersList()
    }
    override fun onError(code: Int, error: String?) {
        FileLogger.e(activity.TAG, "邀请入群失败: code=$code, error=$error")
        // Falls back to a fixed message when the SDK gives no error text.
        ToastUtils.showToast(activity, error ?: "邀请入群失败")
    }
}
