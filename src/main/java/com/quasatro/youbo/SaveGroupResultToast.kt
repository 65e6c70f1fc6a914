package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils

/**
 * 在 UI 线程展示保存群成功/失败提示。
 */
internal fun ConversationSettingsActivity.showSaveGroupResultToast(addResp: retrofit2.Response<BaseResponse<Map<String, Any>>>, already: Boolean) {
    // Same success rule as other calls: HTTP 2xx and body code 10000. `already` only picks the
    // success text.
    val ok = addResp.isSuccessful && (addResp.body()?.code == 10000)
    if (ok) {
        ToastUtils.showToast(this, if (already) "群聊已在通讯录，无需重复保存" else "群聊已保存到通讯录")
    } else {
        ToastUtils.showToast(this, "保存失败，请重试")
    }
}
