/*
 * Formats large counts with 万 and 亿 units, and builds PlazaCommentItem trees from loosely typed
 * maps by recursing through each row's children list.
 */
package com.quasatro.youbo.ui.widget

import com.quasatro.youbo.network.PlazaCommentItem

object AnchorPlazaFormats {
    /**
     * One decimal is kept, so 150000000 gives 1.5亿 and 12345 gives 1.2万; below 10000, negatives
     * included, the number prints as is.
     */
    fun count(n: Long): String = when {
        n >= 100_000_000 -> "%.1f亿".format(n / 100_000_000.0)
        n >= 10_000 -> "%.1f万".format(n / 10_000.0)
        else -> n.toString()
    }

    fun parseComment(row: Map<String, Any?>): PlazaCommentItem {
        // Absent or wrongly typed values fall back to an empty string or zero instead of failing.
        fun s(k: String) = row[k] as? String ?: ""
        fun i(k: String, d: Int = 0) = (row[k] as? Number)?.toInt() ?: d
        @Suppress("UNCHECKED_CAST")
        val children = (row["children"] as? List<Map<String, Any?>>)?.map { parseComment(it) }.orEmpty()
        return PlazaCommentItem(
            id = i("id"),
            parentId = i("parentId"),
            content = s("content"),
            userId = s("userId"),
            userName = s("userName"),
            userHeadImg = s("userHeadImg"),
            toUserName = s("toUserName"),
            commentNum = i("commentNum"),
            createTime = s("createTime"),
            time = s("time"),
            children = children,
            childrenCount = i("childrenCount"),
        )
    }
}
