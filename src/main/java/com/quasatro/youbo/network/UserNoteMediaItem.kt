/*
 * Describes one media attachment of a note by url and type.
 */
package com.quasatro.youbo.network

data class UserNoteMediaItem(
    val url: String = "",
    val type: String = "",
)
