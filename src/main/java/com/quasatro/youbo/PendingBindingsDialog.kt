package com.quasatro.youbo

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private fun showPendingBindingsDialog(list: List<Map<String, Any>>, activity: CommunityActivity) {
    if (list.isEmpty()) {
        ToastUtils.showToast(activity, "暂无待审批绑定申请")
        return
    }
    // Option order matches list order, so the tapped index selects the same entry.
    val options = list.map { m -> "同意：${m["groupName"]?.toString() ?: "群聊"}" }.toTypedArray()
    AlertDialog.Builder(activity)
        .setTitle("子群绑定申请")
        .setItems(options) { _, index ->
            val requestId = list[index]["requestId"] as? Number ?: return@setItems
            activity.lifecycleScope.launch {
                val r = withContext(Dispatchers.IO) {
                    // Any thrown error becomes null and is reported as a failure.
                    try { activity.api.approveBinding(activity.communityId, requestId.toInt()).execute() } catch (_: Throwable) { null }
                }
                withContext(Dispatchers.Main) {
                    val msg = if (r?.body()?.code == 10000) "已绑定" else "审批失败"
                    ToastUtils.showToast(activity, msg)
                    // The screen is recreated after success and failure alike.
                    activity.recreate()
                }
            }
        }
        .setNegativeButton("关闭", null)
        .show()
}
