/*
 * Reports the outcome of a group ownership transfer. A failure shows a toast with the message or
 * code and leaves the sheet open. Success shows a toast, closes the bottom sheet and asks the
 * activity to load group gid's info again.
 */
package com.quasatro.youbo

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase

/** 转让群主结果回调 */
class TransferOwnerResultListener(
    private val activity: ConversationSettingsActivity,
    private val bottomSheetDialog: BottomSheetDialog,
    private val gid: String
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        ToastUtils.showToast(activity, "转让失败: ${error ?: code}")
    }
    override fun onSuccess(data: String) {
        ToastUtils.showToast(activity, "转让成功")
        bottomSheetDialog.dismiss()
        // Runs after the dismiss, so the reload happens with the picker already closed.
        activity.getGroupInfo(gid)
    }
}
