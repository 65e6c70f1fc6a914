/*
 * Derives list display choices from a UserNoteListItem: whether it can open detail, whether it is
 * a single video, and its grid cover URL.
 */
package com.quasatro.youbo.network

/**
 * 列表项可进详情或展示「已删除」占位。
 * 服务端返回 [canOpenDetail] 时以其为准；否则作者删除视为不可进。
 */
fun UserNoteListItem.effectiveCanOpenDetail(): Boolean =
    canOpenDetail ?: !isDeletedByAuthor

/** 列表仅一段视频 */
fun UserNoteListItem.isSingleVideoNote(): Boolean =
    media.size == 1 && media[0].type.equals("video", ignoreCase = true)

/** 网格封面：优先 [coverUrl]，否则取第一个媒资的 url */
fun UserNoteListItem.gridCoverImageUrl(): String {
    val c = coverUrl.trim()
    if (c.isNotEmpty()) return c
    // A blank cover falls back to the first media URL; with no media the result is an empty
    // string.
    return media.firstOrNull()?.url?.trim().orEmpty()
}
