/*
 * Closes the progress dialog, shows a toast and reports the outcome to the optional callback once
 * the SDK finishes a group announcement update.
 */
package com.quasatro.youbo

import android.app.ProgressDialog
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase

// 群公告更新回调类
internal class AnnouncementUpdateListener(
    private val progressDialog: ProgressDialog,
    private val context: android.content.Context,
    private val callback: ((Boolean, String?) -> Unit)?
) : OnBase<String> {
    override fun onSuccess(data: String) {
        progressDialog.dismiss()
        ToastUtils.showToast(context, "群公告更新成功")
        callback?.invoke(true, null)
    }
    override fun onError(code: Int, error: String?) {
        progressDialog.dismiss()
        ToastUtils.showToast(context, error ?: "群公告保存失败: $code")
        // Without SDK error text, the callback receives only the code text.
        callback?.invoke(false, error ?: "错误码: $code")
    }
}
