/*
 * Acts on a create response: on code 10000 it toasts and opens the new community's detail page,
 * and otherwise it toasts the server message or a default.
 */
package com.quasatro.youbo

import android.widget.LinearLayout
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Response

fun handleCreateResult(resp: Response<BaseResponse<Map<String, Any?>>>?, activity: CommunityActivity, root: LinearLayout) {
  // 10000 is the server's success code
  if (resp?.body()?.code == 10000) {
    ToastUtils.showToast(activity, "社群已创建")
    val community = resp?.body()?.data?.get("community") as? Map<*, *>
    val id = community?.get("CommunityID")?.toString().orEmpty()
    // A missing community map or CommunityID becomes an empty string here, so the list is reloaded
    // instead.
    if (id.isNotBlank()) CommunityActivity.startDetail(activity, id) else activity.loadList(root)
  } else {
    ToastUtils.showToast(activity, resp?.body()?.msg ?: "创建失败")
  }
}
