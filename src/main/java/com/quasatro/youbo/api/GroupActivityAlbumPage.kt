/*
 * Holds one album page: media items, total count, paging cursor and upload and manage flags.
 */
package com.quasatro.youbo.api

data class GroupActivityAlbumPage(
    val list: List<GroupActivityMedia>,
    val total: Int,
    val hasMore: Boolean,
    val nextBeforeId: Long,
    val canUpload: Boolean,
    val canManage: Boolean
)
