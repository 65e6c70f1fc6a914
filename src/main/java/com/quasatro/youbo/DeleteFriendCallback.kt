/*
 * Handles the IM SDK's delete-friend result on the UI thread. The progress bar is hidden either
 * way. Success toasts and finishes the profile activity. Failure toasts the SDK error, or a
 * message with the code, and leaves the screen open.
 */
package com.quasatro.youbo

import android.view.View

import com.quasatro.youbo.utils.ToastUtils

import io.openim.android.sdk.listener.OnBase

class DeleteFriendCallback(private val activity: UserInfoActivity) : OnBase<String> {
    override fun onSuccess(data: String) {
        activity.runOnUiThread {
            activity.progressBar.visibility = View.GONE
            ToastUtils.showToast(activity, "已删除好友")
            activity.finish()
        }
    }
    
    override fun onError(code: Int, error: String?) {
        activity.runOnUiThread {
            activity.progressBar.visibility = View.GONE
            ToastUtils.showToast(activity, error ?: "删除失败($code)")
        }
    }
}
