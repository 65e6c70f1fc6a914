package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * DK 钱包 data 结构（余额 + 人民币(元)换算 + 提现/充值状态）。
 */
data class DkBeanWalletData(
    val balance: Long = 0,

    @SerializedName("frozen_balance")
    val frozenBalance: Long = 0,

    @SerializedName("pending_withdraw")
    val pendingWithdraw: Long = 0,

    @SerializedName("total_income")
    val totalIncome: Long = 0,

    @SerializedName("total_expense")
    val totalExpense: Long = 0,

    @SerializedName("withdraw_remaining_amount")
    val withdrawRemainingAmount: Long = 0,

    @SerializedName("beans_per_cny_yuan")
    val beansPerCnyYuan: Double = 0.0,

    @SerializedName("recharge_daily_limit_cny_yuan")
    val rechargeDailyLimitCnyYuan: Long = 0,

    @SerializedName("recharge_daily_used_cny_yuan")
    val rechargeDailyUsedCnyYuan: Long = 0,

    @SerializedName("recharge_daily_remaining_cny_yuan")
    val rechargeDailyRemainingCnyYuan: Long = 0,
)
