package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.GroupHistoryVisibleCache
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Response

/**
 * 应用历史可见性设置
 */
internal fun ConversationSettingsActivity.applyHistoryVisiblePolicy(resp: Response<BaseResponse<Map<String, Any?>>>, policy: Int) {
    val body = resp.body()
    if (resp.isSuccessful && body != null && body.code == 10000) {
        historyVisiblePolicy = policy
        // The server-sent policyName wins; the local label is only a fallback.
        historyVisiblePolicyName = (resp.body()?.data?.get("policyName") as? String)
            ?: arrayOf("入群后可见", "全部历史", "最近7天", "最近30天")[policy.coerceIn(0, 3)]
        // The cached visibility for this group is dropped before the view is redrawn.
        GroupHistoryVisibleCache.clear(groupID)
        updateHistoryVisibleView()
        ToastUtils.showToast(this, "已设置为：$historyVisiblePolicyName")
    } else {
        ToastUtils.showToast(this, resp.body()?.msg ?: "设置失败")
    }
}
