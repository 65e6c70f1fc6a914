/*
 * Decides on the client whether a fiat recharge would push today's total past the wallet's daily
 * cap, and builds and recognizes the cap message by the same fixed phrase.
 */
package com.quasatro.youbo.ui.wallet

import com.quasatro.youbo.network.DkBeanPublicInfoData
import com.quasatro.youbo.network.DkBeanWalletData

/**
 * 读书币法币充值：客户端侧「本次入账后是否将超过每日累计上限」。
 * 累计 + 本次套餐金额 ≤ 上限时通过。
 */
object DkBeanRechargeDailyLimit {
    fun wouldExceed(wallet: DkBeanWalletData?, cnyFen: Long): Boolean {
        val limitYuan = wallet?.rechargeDailyLimitCnyYuan ?: 0L
        // A missing or non-positive cap, or a non-positive amount, never counts as exceeding.
        if (limitYuan <= 0 || cnyFen <= 0) return false
        // Used amount and cap are whole yuan scaled to fen: with a cap of 100 and 95 used, a
        // 600-fen package gives 9500 + 600 > 10000, so it exceeds.
        val usedFen = (wallet?.rechargeDailyUsedCnyYuan ?: 0L) * 100L
        return usedFen + cnyFen > limitYuan * 100L
    }

    /** 每日充值上限提示文案；上限取钱包配置，其次公共配置，默认 10000 元 */
    fun limitMessage(wallet: DkBeanWalletData?, publicInfo: DkBeanPublicInfoData?): String {
        val limitYuan = wallet?.rechargeDailyLimitCnyYuan?.takeIf { it > 0 }
            ?: publicInfo?.rechargeDailyLimitCnyYuan?.takeIf { it > 0 }
            ?: 10000L
        return "今日充值累计已达上限（${limitYuan}元），请明天再试"
    }

    fun isDailyLimitMessage(msg: String?): Boolean =
        msg != null && msg.contains("今日充值累计已达上限")
}
