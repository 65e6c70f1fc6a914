package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 阶梯累进 tax_brackets 单档 */
data class StarWithdrawTaxBracketData(
    val level: Int = 0,
    @SerializedName("range_text") val rangeText: String? = null,
    @SerializedName("rate_percent") val ratePercent: Int = 0,
    @SerializedName("quick_deduction_yuan") val quickDeductionYuan: Long = 0L,
    @SerializedName("taxable_yuan") val taxableYuan: Double = 0.0,
)
