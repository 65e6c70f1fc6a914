/*
 * Handles the IM SDK's result for blocking the viewed user. Either way it hides the progress bar
 * on the UI thread. Success toasts and sets targetIsBlocked. Failure toasts the SDK error, or a
 * message carrying the code.
 */
package com.quasatro.youbo

import android.view.View

import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.listener.OnBase

class BlockUserCallback(private val activity: UserInfoActivity) : OnBase<String> {
    override fun onSuccess(data: String) {
        activity.runOnUiThread {
            activity.progressBar.visibility = View.GONE
            ToastUtils.showToast(activity, "已加入黑名单")
            activity.targetIsBlocked = true
        }
    }
    
    override fun onError(code: Int, error: String?) {
        activity.runOnUiThread {
            activity.progressBar.visibility = View.GONE
            ToastUtils.showToast(activity, error ?: "拉黑失败($code)")
        }
    }
}
