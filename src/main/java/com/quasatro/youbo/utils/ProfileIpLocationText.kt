/*
 * Formats a raw IP-location string for display by trimming it and mapping the literal "0" to 未知.
 * The full line shows "-" when the value is empty, while the bare region label returns "".
 */
package com.quasatro.youbo.utils

/**
 * IP 属地 / 地区在 UI 上的统一展示，字面 `"0"` 显示为「未知」。
 */
object ProfileIpLocationText {

    /** 「IP属地」整行。 */
    fun ipAttribLine(raw: String?): String {
        val t = raw?.trim().orEmpty()
        val shown = when {
            t.isEmpty() -> "-"
            t == "0" -> "未知"
            else -> t
        }
        return "IP属地: $shown"
    }

    /** 仅地区文案：空返回 ""，字面 `"0"` 返回「未知」。 */
    fun noteRegionLabel(raw: String): String {
        val t = raw.trim()
        if (t.isEmpty()) return ""
        if (t == "0") return "未知"
        return t
    }
}
