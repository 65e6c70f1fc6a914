/*
 * Sends one fee-confirmation request for the given content type and, back on the main thread,
 * either opens the recharge sheet or runs onAllowed.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.AiCompanionFeeConfirmReq
import com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChatActivity.confirmAiCompanionFee(contentType: String, onAllowed: () -> Unit) {
    // A missing body yields code -1 and an empty message, and any thrown exception also yields -1,
    // so only code 10402 blocks onAllowed.
    val (code, msg) = try {
        val resp = RetrofitClient.api.confirmAiCompanionMessageFee(
            AiCompanionFeeConfirmReq(contentType)
        )
        Pair(resp.body()?.code ?: -1, resp.body()?.msg ?: "")
    } catch (e: Exception) {
        Pair(-1, "网络异常")
    }
    withContext(Dispatchers.Main) {
        if (code == 10402) {
            ToastUtils.showToast(this@confirmAiCompanionFee, "有币余额不足，请先充值", 0)
            DkBeanRechargeBottomSheet.show(this@confirmAiCompanionFee, 0) {}
        } else {
            onAllowed.invoke()
        }
    }
}
