/*
 * Shows the outcome of a metadata save. Code 10000 shows a success toast and recreates the
 * activity. Any other result shows the server message or a fallback text.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Response

/** 编辑元信息结果：提示并刷新。 */
internal class EditMetaResultUi(
    private val resp: Response<BaseResponse<Map<String, Any?>>>?,
    private val activity: CommunityActivity
) {
    fun show() {
        if (resp?.body()?.code == 10000) {
            ToastUtils.showToast(activity, "已保存")
            activity.recreate()
        } else {
            ToastUtils.showToast(activity, resp?.body()?.msg ?: "保存失败")
        }
    }
}
