/*
 * Converts server cent amounts into display strings and parses user bean input back into cents.
 * format gives two decimals in the US locale, and formatWithUnit and formatCompact build on it.
 */
package com.quasatro.youbo.network

import java.util.Locale

/**
 * `bean_balance` / `amount` 等金额字段均为人民币分（CNY cent）。
 */
object DkBeanAmount {

    const val CENTS_PER_BEAN: Long = 100L

    /** 服务端 `amount` / `bean_balance` 等分字段 → 元，两位小数 */
    fun format(cents: Long): String =
        String.format(Locale.US, "%.2f", cents / 100.0)

    /** 余额/申请区等：`x.xx 有币`（与 `format` 一致，即人民币元） */
    fun formatWithUnit(cents: Long): String =
        "${format(cents)} \u6709\u5e01"

    /** 充值列表等人民币档位：去掉多余小数 */
    fun formatCompact(cents: Long): String {
        var s = format(cents)
        // Trailing zeros are stripped only after the point, so 1000 cents gives "10.00", then
        // "10.", then "10".
        while (s.contains('.') && s.endsWith("0")) {
            s = s.dropLast(1)
        }
        return s.removeSuffix(".")
    }

    /**
     * 输入框里是「有币」数量（最多两位小数），换算为服务端申请提现用的分。
     */
    fun toCents(beansInput: String): Long? {
        val s = beansInput.trim()
        if (s.isEmpty()) return null
        // Rejects signs, a leading dot and more than two decimals ("1.234"), but accepts "5.".
        if (!s.matches(Regex("""\d+(\.\d{0,2})?"""))) return null
        val d = s.toDoubleOrNull() ?: return null
        if (d < 0) return null
        // Rounding absorbs floating-point error, since 0.29 * 100 is slightly below 29.
        return kotlin.math.round(d * CENTS_PER_BEAN).toLong()
    }

    fun beansToCents(beans: Long): Long = beans * CENTS_PER_BEAN

    fun centsToBeans(cents: Long): Double = cents / CENTS_PER_BEAN.toDouble()
}
