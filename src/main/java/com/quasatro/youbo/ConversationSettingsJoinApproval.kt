package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every outcome re-enables the switch. On any failure it is flipped back to !checked, so it shows
 * the last confirmed state.
 */
internal suspend fun ConversationSettingsActivity.setJoinApproval(checked: Boolean, switchJoinApproval: IosSwitchView) {
    val user = UserManager.getCurrentUser(this)
    // A missing or empty token leaves RetrofitClient.userToken as it was.
    val token = user?.token ?: ""
    if (token.isNotEmpty()) {
        RetrofitClient.userToken = token
    }
    val api = RetrofitClient.getApi()
    try {
        val request = hashMapOf("groupId" to groupID, "needApproval" to if (checked) 1 else 0)
        val resp = api.setGroupJoinApproval(request)
        // Success needs both an HTTP 2xx and body code 10000. A 2xx with any other code counts as
        // failure.
        if (resp.isSuccessful && resp.body()?.code == 10000) {
            needJoinApproval = checked
            withContext(Dispatchers.Main) {
                ToastUtils.showToast(this@setJoinApproval, if (checked) "已开启入群审核" else "已关闭入群审核")
                switchJoinApproval.isEnabled = true
            }
        } else {
            withContext(Dispatchers.Main) {
                // The flag is raised only while the switch is reverted, marking the change as
                // programmatic.
                initializingJoinApproval = true
                switchJoinApproval.isChecked = !checked
                initializingJoinApproval = false
                val msg = resp.body()?.msg ?: "设置失败"
                ToastUtils.showToast(this@setJoinApproval, msg)
                switchJoinApproval.isEnabled = true
            }
        }
    } catch (e: Exception) {
        FileLogger.e(TAG, "setJoinApproval error: ${e.message}")
        withContext(Dispatchers.Main) {
            initializingJoinApproval = true
            switchJoinApproval.isChecked = !checked
            initializingJoinApproval = false
            ToastUtils.showToast(this@setJoinApproval, "网络异常: ${e.message}")
            switchJoinApproval.isEnabled = true
        }
    }
}
