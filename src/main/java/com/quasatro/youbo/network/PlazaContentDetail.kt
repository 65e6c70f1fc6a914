/*
 * Groups plaza content items with follow state, nickname and tag ID, all defaulted.
 */
package com.quasatro.youbo.network

data class PlazaContentDetail(
    val list: List<PlazaContentItem> = emptyList(),
    val isFollow: Boolean = false,
    val nickname: String = "",
    val tagId: String = ""
)
