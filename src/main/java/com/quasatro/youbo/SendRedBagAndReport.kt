/*
 * Sends a red bag and reports the outcome with a toast, dismissing the dialog only on success.
 */
package com.quasatro.youbo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlazaAnchorLiveRoomActivity.sendRedBagAndReport(
    money: Double,
    count: Int,
    note: String,
    dialog: androidx.appcompat.app.AlertDialog
) {
    // The request runs on the IO dispatcher, and the callbacks below resume in the caller's
    // context.
    val ret = withContext(Dispatchers.IO) { sendRedBag(money, count, note) }
    ret.onSuccess { resp ->
        com.quasatro.youbo.utils.ToastUtils.showToast(this, "红包已发出")
        dialog.dismiss()
    }
    // Falls back to a generic message when the error has none, and the dialog stays open.
    ret.onFailure { e ->
        com.quasatro.youbo.utils.ToastUtils.showToast(this, e.message ?: "发放失败，请稍后再试")
    }
}
