/*
 * Keeps per-note video progress in VideoPlaybackProgressStore under a key built from noteId and
 * mediaIndex, and moves values from the LEGACY_PREF_NAME preferences file on demand. save writes
 * only to VideoPlaybackProgressStore. load reads it first and, on a miss, copies a valid value
 * from the LEGACY_PREF_NAME file. clear removes both copies, so a cleared value cannot reappear
 * through that path.
 */
package com.quasatro.youbo.ui.note

import android.content.Context
import com.quasatro.youbo.utils.VideoPlaybackProgressStore

/**
 * 笔记详情视频：按 noteId + mediaIndex 持久化播放进度。
 * 委托 [VideoPlaybackProgressStore]，并兼容旧版偏好中的数据。
 */
object NoteVideoPlaybackProgressStore {

    private const val LEGACY_PREF_NAME = "dk_user_note_detail_prefs"
    private const val LEGACY_KEY_PREFIX = "dk.userNoteDetail.playbackProgress."

    fun key(noteId: Long, mediaIndex: Int) =
        VideoPlaybackProgressStore.noteKey(noteId, mediaIndex)

    fun save(context: Context, noteId: Long, mediaIndex: Int, seconds: Double, duration: Double) {
        VideoPlaybackProgressStore.save(
            context,
            key(noteId, mediaIndex),
            seconds,
            duration,
        )
    }

    fun load(context: Context, noteId: Long, mediaIndex: Int): Double? {
        val normalizedKey = key(noteId, mediaIndex)
        // A hit returns at once, so the LEGACY_PREF_NAME file is read only on a miss.
        VideoPlaybackProgressStore.load(context, normalizedKey)?.let { return it }

        // 迁移旧版偏好中的播放进度到新存储，并删除旧记录。
        val legacyKey = LEGACY_KEY_PREFIX + noteId + "." + mediaIndex
        // Keys look like dk.userNoteDetail.playbackProgress.42.1 for noteId 42 and mediaIndex 1,
        // in a private file opened through applicationContext.
        val legacyPrefs = context.applicationContext.getSharedPreferences(LEGACY_PREF_NAME, Context.MODE_PRIVATE)
        if (!legacyPrefs.contains(legacyKey)) return null
        val legacySeconds = legacyPrefs.getFloat(legacyKey, 0f).toDouble()
        // NaN, infinite, zero or negative values return null and stay in the LEGACY_PREF_NAME
        // file.
        if (!legacySeconds.isFinite() || legacySeconds <= 0) return null
        VideoPlaybackProgressStore.save(
            context,
            normalizedKey,
            legacySeconds,
            Double.NaN,
        )
        // The entry is removed only after the copy is saved; apply writes the removal
        // asynchronously.
        legacyPrefs.edit().remove(legacyKey).apply()
        return legacySeconds
    }

    fun clear(context: Context, noteId: Long, mediaIndex: Int) {
        VideoPlaybackProgressStore.clear(context, key(noteId, mediaIndex))
        val legacyKey = LEGACY_KEY_PREFIX + noteId + "." + mediaIndex
        context.applicationContext.getSharedPreferences(LEGACY_PREF_NAME, Context.MODE_PRIVATE).edit().remove(legacyKey).apply()
    }
}
