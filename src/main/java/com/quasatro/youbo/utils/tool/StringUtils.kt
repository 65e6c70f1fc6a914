package com.quasatro.youbo.utils.tool

/** Text checks and formats of the older app; StringUtils.isEmpty(...) also works without an instance. */
class StringUtils {
    /** Null, blank, or the text "null" that a missing JSON field becomes. */
    fun isEmpty(str: String?): Boolean = str == null || str.trim().isEmpty() || str == "null"

    companion object {
        fun isEmpty(str: String?): Boolean = StringUtils().isEmpty(str)
    }
}
