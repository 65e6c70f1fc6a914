/*
 * Parses a note's collect count and collected flag, falling back to 0 and false when either key is
 * absent.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteCollectResult(
    @SerializedName("collect_count") val collectCount: Long = 0,
    @SerializedName("is_collected") val isCollected: Boolean = false,
)
