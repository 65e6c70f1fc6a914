/*
 * Toasts a join-group result, telling a pending approval apart from an immediate join.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Response

fun CommunityActivity.handleJoinGroup(resp: Response<BaseResponse<Map<String, Any?>>>?) {
    // Missing data or status yields an empty string, which is treated as joined.
    val status = resp?.body()?.data?.get("status")?.toString() ?: ""
    if (resp?.body()?.code == 10000) {
        ToastUtils.showToast(this, if (status == "pending") "已提交申请，等待群主/管理员审批" else "已加入群聊")
        recreate()
    } else {
        ToastUtils.showToast(this, resp?.body()?.msg ?: "加入失败")
    }
}
