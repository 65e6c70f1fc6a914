/*
 * Lets the user pick one of the groups they manage and request that it be bound to the current
 * community, then shows the outcome and recreates the activity. Each group is a map read by its
 * groupName and groupId keys. The request runs on the IO dispatcher and the toast and refresh run
 * on Main.
 */
package com.quasatro.youbo

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 我管理的群：选择一个群申请绑定到社群 → apply → 提示后刷新页面。 */
internal class ApplyGroupDialog(
    private val groups: List<Map<String, Any?>>,
    private val activity: CommunityActivity
) {
    fun show() {
        if (groups.isEmpty()) {
            ToastUtils.showToast(activity, "没有你管理的群可以申请")
            return
        }
        // The names array keeps the list order, so the clicked index i maps back to groups[i]. A
        // group with no name is shown with the fallback label.
        val names = groups.map { (it["groupName"]?.toString() ?: "群聊") as CharSequence }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle("选择要绑定到社群的群")
            .setItems(names) { _, i ->
                val gid = groups[i]["groupId"]?.toString() ?: return@setItems
                // A group with a missing or empty groupId makes the tap do nothing, and no request
                // is sent.
                if (gid.isEmpty()) return@setItems
                activity.lifecycleScope.launch {
                    val resp = withContext(Dispatchers.IO) {
                        // If the call throws, the response becomes null, and the check below
                        // treats that as a failure.
                        runCatching { activity.api.applyGroup(activity.communityId, gid).execute() }.getOrNull()
                    }
                    withContext(Dispatchers.Main) {
                        if (resp?.body()?.code == 10000) {
                            ToastUtils.showToast(activity, "已提交，等待社群创建者审批")
                        } else {
                            ToastUtils.showToast(activity, resp?.body()?.msg ?: "申请失败")
                        }
                        // The activity is recreated after both success and failure.
                        activity.recreate()
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
