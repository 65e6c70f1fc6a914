package com.quasatro.youbo.legacy

object LegacyPrice {
    /** Uses the promote price when it is a positive number, otherwise the shop price, falling back to "0". */
    fun sales(promotePrice: String?, shopPrice: String?): String {
        val promote = promotePrice?.trim()?.toDoubleOrNull()
        if (promote != null && promote > 0) {
            // Returns the original text, not the parsed Double, so "9.90" stays "9.90" rather than
            // "9.9".
            return promotePrice!!.trim()
        }
        return shopPrice?.trim().orEmpty().ifEmpty { "0" }
    }

    fun format(price: String?): String {
        val trimmed = price?.trim().orEmpty()
        if (trimmed.isEmpty()) return "¥0"
        // A full-width ￥ becomes ¥ first, so "￥5" gets no second symbol.
        val normalized = trimmed.replace("￥", "¥")
        if (normalized.startsWith("¥")) return normalized
        return "¥$normalized"
    }
}
