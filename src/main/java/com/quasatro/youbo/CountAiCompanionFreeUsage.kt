/*
 * Same request and branching as confirmAiCompanionFee, but only the response code is kept.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.AiCompanionFeeConfirmReq
import com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用一次 confirm API，余额不足时弹出充值弹窗，否则执行 onAllowed。
 */
suspend fun ChatActivity.countAiCompanionFreeUsage(contentType: String, onAllowed: () -> Unit) {
    // An exception or a null body gives -1, which is not 10402, so a network failure still ends in
    // onAllowed.
    val code = try {
        val resp = RetrofitClient.api.confirmAiCompanionMessageFee(
            AiCompanionFeeConfirmReq(contentType)
        )
        resp.body()?.code ?: -1
    } catch (e: Exception) {
        -1
    }
    // The toast, the sheet and the callback touch the activity UI, so they run on Dispatchers.Main
    // after the suspending request.
    withContext(Dispatchers.Main) {
        if (code == 10402) {
            ToastUtils.showToast(this@countAiCompanionFreeUsage, "有币余额不足，请先充值", 0)
            DkBeanRechargeBottomSheet.show(this@countAiCompanionFreeUsage, 0) {}
        } else {
            onAllowed.invoke()
        }
    }
}
