/*
 * Handles the result of saving the current user's group nickname. On success it patches myId's
 * entry in the activity's member list and refreshes the shown text. Both outcomes post their UI
 * work to the main thread.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.listener.OnBase

internal class GroupNicknameCallback(
    private val activity: ConversationSettingsActivity,
    private val newName: String,
    private val myId: String
) : OnBase<String> {
        override fun onSuccess(data: String) {
            activity.runOnUiThread {
                val idx = activity.groupMembersList.indexOfFirst { it.userID == myId }
                if (idx >= 0) { activity.groupMembersList[idx].nickname = newName }
                activity.updateMyGroupNicknameText()
                // An empty newName means the group nickname was cleared, hence the separate
                // message.
                ToastUtils.showToast(activity, if (newName.isEmpty()) "已恢复为我的昵称" else "已保存")
            }
        }
        override fun onError(code: Int, error: String?) {
            activity.runOnUiThread {
                ToastUtils.showToast(activity, error ?: "保存失败，请稍后重试")
            }
        }
    }
