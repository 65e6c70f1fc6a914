/*
 * Plaza comment that nests replies recursively in children, with every field defaulted.
 */
package com.quasatro.youbo.network

/**
 * childrenCount is a separate field, so nothing keeps it equal to children.size.
 */
data class PlazaCommentItem(
    val id: Int = 0,
    val parentId: Int = 0,
    val content: String = "",
    val userId: String = "",
    val userName: String = "",
    val userHeadImg: String = "",
    val toUserName: String = "",
    val commentNum: Int = 0,
    val createTime: String = "",
    val time: String = "",
    val children: List<PlazaCommentItem> = emptyList(),
    val childrenCount: Int = 0
)
