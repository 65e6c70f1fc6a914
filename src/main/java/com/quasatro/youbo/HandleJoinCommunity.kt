/*
 * Shows the outcome of a join-community call; a null response or body falls through to the failure
 * toast.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Response

fun CommunityActivity.handleJoinCommunity(resp: Response<BaseResponse<Map<String, Any?>>>?) {
    if (resp?.body()?.code == 10000) {
        ToastUtils.showToast(this, "已加入社群")
        // An empty communityId reloads listRoot; otherwise the whole activity is recreated.
        if (communityId.isEmpty()) {
            loadList(listRoot)
        } else {
            recreate()
        }
    } else {
        ToastUtils.showToast(this, resp?.body()?.msg ?: "加入失败")
    }
}
