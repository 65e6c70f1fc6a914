/*
 * Keeps video resume positions as floats in one app-wide SharedPreferences file, keyed by strings
 * built from a chat message id or from a note id plus a media index. save either stores a position
 * worth resuming or removes the key. load returns only positive finite values, and clear removes a
 * key. All three ignore keys that are blank after trimming.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 视频播放进度持久化（SharedPreferences），供笔记详情、聊天等场景恢复续播。
 */
object VideoPlaybackProgressStore {

    private const val PREF_NAME = "dk_video_playback_progress_prefs"

    /**
     * A blank id yields null, so callers must handle a missing key instead of building one.
     */
    fun chatKey(clientMsgID: String): String? {
        val id = clientMsgID.trim()
        if (id.isEmpty()) return null
        return "dk.chatMedia.playbackProgress.$id"
    }

    fun noteKey(noteId: Long, mediaIndex: Int): String {
        return "dk.userNoteDetail.playbackProgress.$noteId.$mediaIndex"
    }

    private fun prefs(context: Context): SharedPreferences {
        // Using applicationContext means every caller's context reaches the same file.
        return context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun save(context: Context, key: String, seconds: Double, duration: Double) {
        val k = key.trim()
        if (k.isEmpty()) return
        if (seconds.isNaN() || seconds.isInfinite() || seconds < 0) return
        val p = prefs(context)
        // Without a usable duration, any position of at least one second is kept.
        if (duration.isInfinite() || duration.isNaN() || duration <= 0) {
            if (seconds < 1) {
                p.edit().remove(k).apply()
                return
            }
            p.edit().putFloat(k, seconds.toFloat()).apply()
            return
        }
        // Positions under one second or within 1.5 s of the end are dropped so playback starts
        // over; with duration 60, 58.4 is stored while 58.5 clears the key.
        if (seconds < 1 || seconds >= duration - 1.5) {
            p.edit().remove(k).apply()
            return
        }
        p.edit().putFloat(k, seconds.toFloat()).apply()
    }

    fun load(context: Context, key: String): Double? {
        val k = key.trim()
        if (k.isEmpty()) return null
        val p = prefs(context)
        if (!p.contains(k)) return null
        val t = p.getFloat(k, 0f).toDouble()
        if (t.isInfinite() || t.isNaN() || t <= 0) return null
        return t
    }

    fun clear(context: Context, key: String) {
        val k = key.trim()
        if (k.isEmpty()) return
        prefs(context).edit().remove(k).apply()
    }
}
