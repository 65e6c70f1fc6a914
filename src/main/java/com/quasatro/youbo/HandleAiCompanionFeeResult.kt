package com.quasatro.youbo

import com.quasatro.youbo.ui.wallet.DkBeanRechargeBottomSheet
import com.quasatro.youbo.utils.ToastUtils

/** 处理 AI 伴聊扣费结果；onAllowed 仅在 10000 时执行 */
private fun ChatActivity.handleAiCompanionFeeResult(code: Int, msg: String, onAllowed: () -> Unit) {
    when (code) {
        10000 -> onAllowed()
        // Insufficient balance opens the recharge sheet; onAllowed is not called for any code
        // except 10000.
        10402 -> {
            ToastUtils.showToast(this, "有币余额不足，请先充值", 0)
            DkBeanRechargeBottomSheet.show(this, 0L) { }
        }
        else -> ToastUtils.showToast(this, msg.ifBlank { "扣费失败，请重试" }, 0)
    }
}
