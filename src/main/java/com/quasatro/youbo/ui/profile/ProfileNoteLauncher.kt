/*
 * Converts profile note data into MediaItem lists and opens the note detail screen.
 * buildMediaItems forwards a note's fields to buildMediaItemsForNote, which maps each media entry
 * to an item with a position-based id. placeholderMediaItem instead gives one image item whose URL
 * carries its image inline.
 */
package com.quasatro.youbo.ui.profile

import android.content.Context
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.network.UserNoteMediaItem
import com.quasatro.youbo.ui.media.MediaItem
import com.quasatro.youbo.ui.media.MediaType
import com.quasatro.youbo.ui.note.UserNoteDetailActivity

/**
 * 个人主页笔记：统一使用笔记详情页（[UserNoteDetailActivity]）。
 */
object ProfileNoteLauncher {
    /**
     * Embedded as a data: URI, so the image bytes travel inside the URL string itself.
     */
    private const val TINY_PNG_BASE64 =
        "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg=="

    /** 生成使用内置 1x1 PNG 的占位媒体项。 */
    fun placeholderMediaItem(note: UserNoteListItem): MediaItem =
        MediaItem(
            id = "note_${note.id}_placeholder",
            type = MediaType.IMAGE,
            url = TINY_PNG_BASE64,
            thumbnailUrl = null,
            title = note.title,
            description = note.content,
            0L,
            null,
            senderId = note.account,
        )

    /**
     * mediaStartIndex is passed through unchanged; the default of 0 starts at the first media
     * entry.
     */
    fun open(
        context: Context,
        note: UserNoteListItem,
        mediaStartIndex: Int = 0,
    ) {
        UserNoteDetailActivity.start(context, note, mediaStartIndex)
    }

    fun buildMediaItems(note: UserNoteListItem): List<MediaItem> =
        buildMediaItemsForNote(
            noteId = note.id,
            account = note.account,
            title = note.title,
            content = note.content,
            media = note.media,
        )

    /**
     * Ids follow note_<noteId>_<index>, so the third entry of note 42 becomes note_42_2. A type of
     * "video" in any letter case becomes VIDEO, and every other value becomes IMAGE. An empty
     * media list yields an empty result.
     */
    fun buildMediaItemsForNote(
        noteId: Long,
        account: String,
        title: String,
        content: String,
        media: List<UserNoteMediaItem>,
    ): List<MediaItem> =
        media.mapIndexed { index, it ->
            val isVideo = it.type.equals("video", ignoreCase = true)
            // The unnamed 0L and null arguments fill, by position, the two parameters between
            // description and senderId.
            MediaItem(
                id = "note_${noteId}_$index",
                type = if (isVideo) MediaType.VIDEO else MediaType.IMAGE,
                // 视频时封面也使用同一 URL
                url = it.url,
                thumbnailUrl = if (isVideo) it.url else null,
                title = title,
                description = content,
                0L,
                null,
                senderId = account,
            )
        }
}
